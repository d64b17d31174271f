/*
 * Checks the labels TimeUtils.getCutTime builds from second counts: under an hour the hours still
 * show as 00, and from one day up a day count goes before them, since 90061 = 86400 + 3661.
 */
package com.sellerix.selrelor.ui.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The duration labels that the video lists show. */
@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {
    @Test
    public void durationsOverAnHourShowHours() {
        assertEquals("00:00:59", TimeUtils.getCutTime(59));
        assertEquals("01:01:01", TimeUtils.getCutTime(3661));
        assertEquals("1天01:01:01", TimeUtils.getCutTime(90061));
    }
}
