package com.bravaza.music.atls.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The time shown in a song row (HomeListAdapter) drops a zero hour field only. */
public class StringUtilTest {

    @Test
    public void songTimeDropsZeroHourOnly() {
        assertEquals("03:25", StringUtil.getSongTimeString("00:03:25"));
        assertEquals("01:03:25", StringUtil.getSongTimeString("01:03:25"));
        // An input without an hour field comes back unchanged.
        assertEquals("03:25", StringUtil.getSongTimeString("03:25"));
    }
}
