/*
 * Reports a finished job back over a Messenger. The message has what set to 3, the result code in
 * arg1 and the job's tag in its data bundle.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.firebase.jobdispatcher.JobCallback;

public class JobResultSender implements JobCallback {

  public final Messenger messenger;
  public final String tag;

  public JobResultSender(Messenger messenger, String tag) {
    this.messenger = messenger;
    this.tag = tag;
  }

  @Override
  public void jobFinished(int result) {
    try {
      Message resultMsg = Message.obtain();
      resultMsg.what = 3;
      resultMsg.arg1 = result;

      Bundle data = new Bundle();
      data.putString("tag", tag);
      resultMsg.setData(data);

      messenger.send(resultMsg);
    } catch (RemoteException ex) {
      // A failed send is rethrown unchecked because jobFinished cannot declare RemoteException.
      throw new RuntimeException(ex);
    }
  }
}
