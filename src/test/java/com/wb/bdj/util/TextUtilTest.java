/*
 * Pins the conversions in TextUtil and DelimitedReader with fixed inputs and their expected
 * outputs.
 */
package com.wb.bdj.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextUtilTest {

    @Test
    public void timecodeIsHoursMinutesSecondsFramesAt23976() {
        // one second is 24 frames of 1001/24000 s
        assertEquals(1001000000L, TextUtil.parseTimecode("00:00:01:00"));
        // A single frame comes out as 41000000, a whole number of milliseconds below the exact
        // 1001/24 ms.
        assertEquals(41000000L, TextUtil.parseTimecode("00:00:00:01"));
        assertEquals(3603603000000L, TextUtil.parseTimecode("01:00:00:00"));
        // A null timecode gives 0, and a non-numeric field gives the same value as an all-zero
        // timecode.
        assertEquals(0L, TextUtil.parseTimecode(null));
        assertEquals(TextUtil.parseTimecode("00:00:00:00"), TextUtil.parseTimecode("00:00:xx:00"));
    }

    @Test
    public void menuFolderNamesAreFiveDigitKeys() {
        // Each key is five digits with leading zeros, even for a two-letter input.
        assertEquals("04518", TextUtil.encodeKey("eng"));
        assertEquals("15631", TextUtil.encodeKey("pip"));
        assertEquals("00032", TextUtil.encodeKey("BA"));
    }

    @Test
    public void soundIdsBecomeHex() {
        assertEquals("FF", TextUtil.decimalToHex("255"));
        assertEquals("0", TextUtil.decimalToHex("0"));
        // Null yields an empty string rather than an exception.
        assertEquals("", TextUtil.decimalToHex(null));
    }

    @Test
    public void languageCodesPackIntoRegisters() {
        assertEquals(0x656E67, TextUtil.fourCcToInt("eng"));
        assertEquals("eng", TextUtil.fourCcToString(0x656E67));
        // A seven-letter code gives 0 rather than a packed value.
        assertEquals(0, TextUtil.fourCcToInt("toolong"));
    }

    @Test
    public void delimitedReaderKeepsEmptyFields() {
        // Adjacent and trailing delimiters each yield an empty field, so "a,,b," reads as four
        // fields.
        DelimitedReader r = new DelimitedReader("a,,b,", ",");
        assertEquals("a", r.next());
        assertEquals("", r.next());
        assertEquals("b", r.next());
        assertEquals("", r.next());
        assertEquals(false, r.hasMore());
    }
}
