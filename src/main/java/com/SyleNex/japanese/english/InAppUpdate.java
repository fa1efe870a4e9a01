/*
 * Each public method makes its own AppUpdateManager and acts only after Play answers
 * getAppUpdateInfo, so every decision is made inside a success or failure callback. The forced
 * path ends at openStorePage whenever the immediate flow is not started: no update on offer,
 * immediate type not allowed, a throwing start, or a failed info request. The background path
 * keeps one InstallStateUpdatedListener registered from just before its flow starts until a
 * terminal install state, and reports through AppListener. All flows share REQUEST_CODE_UPDATE.
 */
package com.SyleNex.japanese.english;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.SyleNex.common.CAUtility;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;

/**
 * Updates the app from Google Play with Play Core's in-app update API. checkForUpdate is the
 * forced update (immediate flow, or the store page when Play offers no flow); checkForAppUpdate
 * downloads a newer version in the background (flexible flow) and installs it once downloaded;
 * resumeUpdate picks up an update that was left half-way.
 */
public final class InAppUpdate {

    /**
     * Request code given to every startUpdateFlowForResult call, so the flow's result reaches the
     * activity's onActivityResult under this value.
     */
    public static final int REQUEST_CODE_UPDATE = 5001;

    /**
     * Told how a background update goes.
     */
    public interface AppListener {
        /**
         * Called once the flexible flow has started, that is when startUpdateFlowForResult
         * returned true.
         */
        void updateStarted();

        /**
         * Called when the flexible flow does not start or throws, or when the install ends FAILED
         * or CANCELED.
         */
        void updateFailed();

        /**
         * Called after completeUpdate has been requested for a DOWNLOADED install.
         */
        void updateCompleted();
    }

    public static void checkForUpdate(final Activity activity) {
        final AppUpdateManager manager = AppUpdateManagerFactory.create(activity);
        manager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo info) {
                // Both checks are needed: an update can be available while Play allows only the
                // flexible type, and then the code falls through to the store page.
                if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    try {
                        manager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, activity, REQUEST_CODE_UPDATE);
                        // A successful start skips the store page; if the call throws, the catch
                        // logs in debug mode and control still reaches openStorePage below.
                        return;
                    } catch (Exception e) {
                        if (CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace(e);
                        }
                    }
                }
                openStorePage(activity);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // A failed info request also sends the user to the store listing.
                openStorePage(activity);
            }
        });
    }

    public static void checkForAppUpdate(final Activity activity, final AppListener listener) {
        final AppUpdateManager manager = AppUpdateManagerFactory.create(activity);
        // Built before the info request so the same instance can be registered and unregistered
        // from the callbacks; it unregisters itself on each terminal state, so it reports at most
        // one outcome.
        final InstallStateUpdatedListener stateListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState state) {
                if (state.installStatus() == InstallStatus.DOWNLOADED) {
                    manager.unregisterListener(this);
                    // completeUpdate installs the downloaded update and restarts the app; it is
                    // asked for at once, without a prompt to the user.
                    manager.completeUpdate();
                    listener.updateCompleted();
                } else if (state.installStatus() == InstallStatus.FAILED || state.installStatus() == InstallStatus.CANCELED) {
                    manager.unregisterListener(this);
                    listener.updateFailed();
                }
            }
        };
        manager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo info) {
                // When no flexible update is offered, none of the listener's methods is called.
                if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    try {
                        // Registered before the flow starts so no install state sent while the
                        // download begins is missed.
                        manager.registerListener(stateListener);
                        if (manager.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, activity, REQUEST_CODE_UPDATE)) {
                            listener.updateStarted();
                        } else {
                            // Undoes the registration so a flow that never started leaves no
                            // listener behind.
                            manager.unregisterListener(stateListener);
                            listener.updateFailed();
                        }
                    } catch (Exception e) {
                        manager.unregisterListener(stateListener);
                        listener.updateFailed();
                    }
                }
            }
        });
    }

    public static void resumeUpdate(final Activity activity) {
        final AppUpdateManager manager = AppUpdateManagerFactory.create(activity);
        manager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo info) {
                // A flexible download that finished earlier is installed now.
                if (info.installStatus() == InstallStatus.DOWNLOADED) {
                    manager.completeUpdate();
                } else if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    try {
                        manager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, activity, REQUEST_CODE_UPDATE);
                    } catch (Exception e) {
                        if (CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace(e);
                        }
                    }
                }
            }
        });
    }

    public static void openStorePage(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }
}
