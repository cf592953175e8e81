/*
 * Checks formatTime on millisecond strings. It gives mm:ss below an hour with leftover
 * milliseconds dropped, so 999 gives 00:00. From 3600000 it gives hh:mm:ss, so 3725000 gives
 * 01:02:05.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoUtilsTest {
    @Test
    public void formatTimeShowsHoursFromOneHourOn() {
        assertEquals("00:00", VideoUtils.formatTime("999"));
        assertEquals("59:59", VideoUtils.formatTime("3599999"));
        assertEquals("01:00:00", VideoUtils.formatTime("3600000"));
        assertEquals("01:02:05", VideoUtils.formatTime("3725000"));
    }
}
