package androidx.core.app;

/**
 * JobIntentService that survives the SecurityException the platform throws when a job's work is
 * dequeued after the job has already been stopped (JobParameters.dequeueWork on Android O and
 * later). It lives in this package because dequeueWork is package-private.
 */
public abstract class CAJobIntentService extends JobIntentService {

    @Override
    GenericWorkItem dequeueWork() {
        try {
            return super.dequeueWork();
        } catch (SecurityException e) {
            // The job is gone: there is no more work for this run.
            return null;
        }
    }
}
