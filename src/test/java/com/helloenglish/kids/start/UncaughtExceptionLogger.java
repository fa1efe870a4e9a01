package com.helloenglish.kids.start;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import java.security.Permission;
import java.util.Map;

/**
 * The host's part for crashes on background threads: on a device each app runs in its own process,
 * while here every test shares one JVM. The crash reporter the app sets up (ACRA) ends the process
 * after any uncaught exception, so while the tests run, ending the JVM is refused and uncaught
 * exceptions are printed; the test that caused one fails on what it asserts. Registered with
 * surefire in pom.xml (which also allows setting a security manager). A test that runs for minutes
 * is stuck: every thread's stack is printed, and after ten minutes the run ends, so CI reports where.
 */
public class UncaughtExceptionLogger extends RunListener {
    private volatile Description running;
    private volatile long startedAt;

    @Override
    public void testStarted(Description description) {
        startedAt = System.currentTimeMillis();
        running = description;
    }

    @Override
    public void testFinished(Description description) {
        running = null;
    }

    @Override
    public void testRunStarted(Description description) {
        Thread watchdog = new Thread(() -> {
            Description dumped = null;
            while (true) {
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    return;
                }
                Description test = running;
                long seconds = (System.currentTimeMillis() - startedAt) / 1000;
                if (test == null || seconds < 240 || (test == dumped && seconds < 600)) continue;
                System.err.println(test + " has run for " + seconds + " s; its threads:");
                for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                    System.err.println("\"" + thread.getKey().getName() + "\" " + thread.getKey().getState());
                    for (StackTraceElement frame : thread.getValue()) System.err.println("\tat " + frame);
                }
                if (test == dumped) Runtime.getRuntime().halt(1);
                dumped = test;
            }
        }, "stuck test watchdog");
        watchdog.setDaemon(true);
        watchdog.start();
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
