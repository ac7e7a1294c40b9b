package com.telrivan.benyalai.model;

/**
 * Time formatting for the audio player.
 */
public class Utilities {

    /**
     * Milliseconds as "m:ss", or "h:mm:ss" from one hour up. Negative values count as 0.
     */
    public String milliSecondsToTimer(long milliseconds) {
        if (milliseconds < 0) {
            milliseconds = 0;
        }
        // Integer division drops the leftover milliseconds, e.g. 3,725,999 ms gives 3725 s, which
        // is "1:02:05".
        long totalSeconds = milliseconds / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            // Locale.US keeps ASCII digits whatever the device locale is.
            return String.format(java.util.Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(java.util.Locale.US, "%d:%02d", minutes, seconds);
    }
}
