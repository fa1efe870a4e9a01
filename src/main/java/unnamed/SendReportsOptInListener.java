/*
 * Dialog button handler that saves a lasting opt-in to always sending crash reports, reports true
 * to the callback and then closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import io.fabric.sdk.android.services.persistence.PreferenceStore;

/**
 * An {@link DialogInterface.OnClickListener} that opts in to always sending crash reports.
 */
public final class SendReportsOptInListener implements DialogInterface.OnClickListener {

  public final ReportPromptDialog.OptInHandler optInOwner;
  public final ReportPromptDialog.ResultCallback reportsCallback;

  public SendReportsOptInListener(ReportPromptDialog.OptInHandler optInOwner, ReportPromptDialog.ResultCallback reportsCallback) {
    this.optInOwner = optInOwner;
    this.reportsCallback = reportsCallback;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The handler has to be an OptInHandlerImpl, because the store is reached through its owner's
    // preference store holder.
    PreferenceStore store = ((CrashReportManager.PromptTask.OptInHandlerImpl) optInOwner).owner.preferenceStoreHolder.preferenceStore;
    // The flag is written before the callback runs, so it is already saved when the result is
    // handled.
    store.save(store.edit().putBoolean("always_send_reports_opt_in", true));
    reportsCallback.onResult(true);
    dialog.dismiss();
  }
}
