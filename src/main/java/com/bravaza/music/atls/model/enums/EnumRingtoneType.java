/*
 * Ringtone kinds with fixed int codes from 1 to 4. getValue gives the code, not the ordinal.
 */
package com.bravaza.music.atls.model.enums;

/**
 * 铃声类型
 */
public enum EnumRingtoneType {
    彩铃(1),
    来电(2),
    闹铃(3),
    短信(4);

    private final int value;

    private EnumRingtoneType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
