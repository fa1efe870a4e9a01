package com.helloenglish.kids.start;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import java.security.Permission;

/**
 * The host's part for crashes on background threads: on a device each app runs in its own process,
 * while here every test shares one JVM. The crash reporter the app sets up (ACRA) ends the process
 * after any uncaught exception, so while the tests run, ending the JVM is refused and uncaught
 * exceptions are printed; the test that caused one fails on what it asserts. Registered with
 * surefire in pom.xml (which also allows setting a security manager).
 */
public class UncaughtExceptionLogger extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.err.println("Uncaught exception in thread " + thread.getName() + ":");
            e.printStackTrace();
        });
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("the app asked to end the process (" + status + ")");
            }

            @Override
            public void checkPermission(Permission permission) {
                // everything else is allowed
            }
        });
    }

    @Override
    public void testRunFinished(Result result) {
        System.setSecurityManager(null);
    }
}
