/*
 * Holds one public static final string constant, MIGU_SERVICE_ID.
 */
package com.bravaza.music.atls;

public class Constant {
    public static final String MIGU_SERVICE_ID = "YOUR_MIGU_SERVICE_ID";
}
