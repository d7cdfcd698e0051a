/*
 * Converts playback times between milliseconds, clock text such as "1:02:05", and the 0 to 100
 * percent of a seek bar.
 */
package com.dorvetix.kitesdaysong2018;

public class Utilities {

    public String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        // For example, 3725000 ms gives 1 hour, leaves 125000 ms, and so 2 minutes and 5 seconds,
        // shown as "1:02:05". Minutes get a leading zero only when hours are shown.
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        if (hours > 0) {
            finalTimerString = hours + (minutes < 10 ? ":0" : ":");
        }
        String secondsString = seconds < 10 ? "0" + seconds : "" + seconds;
        return finalTimerString + minutes + ":" + secondsString;
    }

    public int getProgressPercentage(long currentDuration, long totalDuration) {
        // The division truncates, so 54000 of 216000 gives 25. A total of zero throws
        // ArithmeticException.
        return (int) (currentDuration * 100 / totalDuration);
    }

    public int progressToTimer(int progress, int totalDuration) {
        // Multiplying in long keeps progress × total from overflowing int when the total is above
        // about 21.4 million ms. For example, 25 of 216000 gives 54000.
        return (int) ((long) progress * totalDuration / 100);
    }
}
