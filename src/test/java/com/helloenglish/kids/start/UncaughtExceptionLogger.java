package com.helloenglish.kids.start;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The host's part for crashes on background threads: on a device each app runs in its own process,
 * while here every test shares one JVM. ACRA, which the app sets up, ends the process when it
 * finds no earlier handler, so one is set before any test starts: it prints the exception, and the
 * test that caused it fails on what it asserts. Registered with surefire in pom.xml.
 */
public class UncaughtExceptionLogger extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.err.println("Uncaught exception in thread " + thread.getName() + ":");
            e.printStackTrace();
        });
    }
}
