/*
 * Robolectric tests that pin AppUtils' short-number and duration formatting, its time parsing, and
 * its hex helpers; each case is a static call compared against a fixed expected value.
 */
package me.seeme.app.android.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The counts, durations and ids every list and the token sending rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void countsAndDurationsAreFormatted() {
        assertEquals("999", AppUtils.formatShortNumber(999));
        // Thousands get one decimal place: 1500 becomes "1.5K", but 12000 shows as "12K" with no
        // ".0".
        assertEquals("1.5K", AppUtils.formatShortNumber(1500));
        assertEquals("12K", AppUtils.formatShortNumber(12000));
        assertEquals("2.5M", AppUtils.formatShortNumber(2500000));
        assertEquals("1:02:05", AppUtils.formatDuration("3725"));
        assertEquals("01:05", AppUtils.formatDuration("65"));
        // Input that is not a number of seconds comes back unchanged.
        assertEquals("abc", AppUtils.formatDuration("abc"));
        assertEquals(3725, AppUtils.parseTimeToSeconds("01:02:05"));
    }

    @Test
    public void fingerprintsAreRandomHex() {
        String a = AppUtils.generateRandomHex();
        // A generated id is 32 lowercase hex characters, and two calls are expected to differ.
        assertTrue(a.matches("[0-9a-f]{32}"));
        assertTrue(!a.equals(AppUtils.generateRandomHex()));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", AppUtils.hashToHex(""));
    }
}
