/*
 * Answers a Crashlytics init provider callback with the DataCollectionArbiter shouldAutoInitialize
 * result for the given context.
 */
package unnamed;

import android.content.Context;

import com.crashlytics.android.CrashlyticsInitProvider;

import io.fabric.sdk.android.services.common.DataCollectionArbiter;

public class AutoInitializeChecker
  implements CrashlyticsInitProvider.a
{
  public boolean a(Context context)
  {
    return DataCollectionArbiter.getInstance(context).shouldAutoInitialize();
  }
}
