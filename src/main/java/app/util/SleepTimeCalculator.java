package app.util;

/**
 * Sleep time for AppUtils.getStartTime, in milliseconds.
 */
public class SleepTimeCalculator {
    public long getTotalSleepTime(int hours) {
        return hours * 60L * 60L * 1000L;
    }
}
