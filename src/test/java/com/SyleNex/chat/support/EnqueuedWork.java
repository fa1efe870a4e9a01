package com.SyleNex.chat.support;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper playing the system's job scheduler for JobIntentServices: it keeps the work the app
 * enqueues (Robolectric's scheduler drops it) and runs it on request, as the system would.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class EnqueuedWork extends ShadowJobScheduler.ShadowJobSchedulerImpl {
    private static final List<Intent> WORK = new ArrayList<>();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem work) {
        synchronized (WORK) {
            WORK.add(new Intent(work.getIntent()).setComponent(job.getService()));
        }
        return super.enqueue(job, work);
    }

    /**
     * Forgets the work kept so far (call it before each test), and the job schedulers that
     * JobIntentService keeps from earlier tests in its static map.
     */
    public static void reset() {
        synchronized (WORK) {
            WORK.clear();
        }
        try {
            java.lang.reflect.Field enqueuers = androidx.core.app.JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
            enqueuers.setAccessible(true);
            ((java.util.Map<?, ?>) enqueuers.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The work enqueued so far for a service, oldest first, without running it. */
    public static List<Intent> of(Class<?> service) {
        List<Intent> found = new ArrayList<>();
        synchronized (WORK) {
            for (Intent intent : WORK) {
                if (intent.getComponent().getClassName().equals(service.getName())) found.add(intent);
            }
        }
        return found;
    }

    /** Runs (and removes) the enqueued work of a service on this thread; returns how many ran. */
    public static int run(Class<? extends android.app.Service> service) throws Exception {
        List<Intent> due = of(service);
        synchronized (WORK) {
            WORK.removeAll(due);
        }
        Object instance = Robolectric.buildService(service).create().get();
        Method handle = null;
        for (Class<?> c = service; handle == null && c != null; c = c.getSuperclass()) {
            try {
                handle = c.getDeclaredMethod("onHandleWork", Intent.class);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        handle.setAccessible(true);
        for (Intent intent : due) handle.invoke(instance, intent);
        return due.size();
    }
}
