package com.firebase.jobdispatcher;

/**
 * Stand-in for Firebase JobDispatcher's Trigger factory (library not served).
 */
public final class Trigger {

    private Trigger() {
    }

    /** Run between windowStart and windowEnd seconds from now (for a recurring job: per period). */
    public static JobTrigger executionWindow(int windowStart, int windowEnd) {
        if (windowStart < 0 || windowEnd < windowStart) {
            throw new IllegalArgumentException("Bad execution window " + windowStart + ".." + windowEnd);
        }
        return new JobTrigger(windowStart, windowEnd);
    }
}
