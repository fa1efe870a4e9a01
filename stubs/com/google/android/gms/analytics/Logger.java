package com.google.android.gms.analytics;

/**
 * Stand-in for Google Analytics v4's Logger (GA v4 is not served): the level of the stand-in's own
 * log lines (0 verbose .. 3 error).
 */
public class Logger {
    private int logLevel = 1;

    public void setLogLevel(int level) {
        logLevel = level;
    }

    int getLogLevel() {
        return logLevel;
    }
}
