package com.bravaza.music.atls.event;

/**
 * Posted when the signed-in user changes (login, logout, an expired token).
 */
public class UserInfoChangeEvent {
}
