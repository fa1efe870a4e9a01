package com.firebase.jobdispatcher;

/**
 * Stand-in for Firebase JobDispatcher's Constraint constants (library not served).
 */
public final class Constraint {
    public static final int ON_ANY_NETWORK = 2;

    private Constraint() {
    }
}
