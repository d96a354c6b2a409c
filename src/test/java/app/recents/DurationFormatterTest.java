/*
 * Checks that milliseconds read as hours, minutes and seconds: 400 ms shows as 1s while 59999 ms
 * stays 59s, and a zero seconds part after minutes still prints.
 */
package app.recents;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DurationFormatterTest {

    @Test
    public void formatsSecondsMinutesAndHours() {
        assertEquals("1s", DurationFormatter.formatDuration(400));
        assertEquals("59s", DurationFormatter.formatDuration(59_999));
        assertEquals("1m 0s", DurationFormatter.formatDuration(60_000));
        assertEquals("1h 2m 5s", DurationFormatter.formatDuration(3_725_000));
    }
}
