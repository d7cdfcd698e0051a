/*
 * Checks Utilities' time text and percent conversions at the edges: zero, a partial second
 * dropped, the hours field appearing at 3600000 ms, and 100 percent.
 */
package com.dorvetix.kitesdaysong2018;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class UtilitiesTest {

    private final Utilities utils = new Utilities();

    @Test
    public void timeTextHasPaddedSecondsAndHoursFromOneHourOn() {
        assertEquals("0:00", utils.milliSecondsToTimer(0));
        // 185999 ms is 3 min 5.999 s, and the fraction is dropped, giving "3:05".
        assertEquals("3:05", utils.milliSecondsToTimer(185999));
        assertEquals("59:59", utils.milliSecondsToTimer(3599999));
        assertEquals("1:00:00", utils.milliSecondsToTimer(3600000));
        assertEquals("1:02:05", utils.milliSecondsToTimer(3725000));
    }

    @Test
    public void progressPercentageAndItsInverse() {
        assertEquals(0, utils.getProgressPercentage(0, 216000));
        assertEquals(25, utils.getProgressPercentage(54000, 216000));
        assertEquals(100, utils.getProgressPercentage(216000, 216000));
        assertEquals(54000, utils.progressToTimer(25, 216000));
        // 100 % returns the total exactly.
        assertEquals(3725000, utils.progressToTimer(100, 3725000));
    }
}
