/*
 * Turns milliseconds into short text such as 45s, 2m 5s or 1h 2m 5s. Example: 3725000 ms is 3725
 * s, which is 62m 5s, shown as 1h 2m 5s.
 */
package app.recents;

public class DurationFormatter {
    public static String formatDuration(long duration) {
        long seconds = duration / 1000;
        // Durations under one second, including 0, show as 1s.
        if (seconds == 0) seconds = 1;
        if (seconds < 60) {
            return seconds + "s";
        } else {
            long minutes = seconds / 60;
            seconds %= 60;
            if (minutes < 60) {
                return minutes + "m " + seconds + "s";
            } else {
                long hours = minutes / 60;
                minutes %= 60;
                return hours + "h " + minutes + "m " + seconds % 3600 % 60 + "s";
            }
        }
    }
}
