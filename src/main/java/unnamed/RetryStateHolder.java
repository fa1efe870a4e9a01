/*
 * Pairs a non-null retry state with a timestamp that starts at zero; passing null throws
 * NullPointerException.
 */
package unnamed;

import io.fabric.sdk.android.services.concurrency.internal.RetryState;

public class RetryStateHolder {
     public RetryState retryState;
     public long timestamp;

     public RetryStateHolder(RetryState retryState){
          if(retryState == null) throw new NullPointerException("retryState must not be null");
          this.retryState = retryState;
     }
}
