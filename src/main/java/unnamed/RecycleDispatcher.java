/*
 * Recycles Glide resources, deferring any recycle that is requested while another one is in
 * progress. A deferred resource is posted as message 1 to the main looper, where
 * RecycleMessageCallback recycles it later.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bumptech.glide.load.engine.Resource;

public class RecycleDispatcher {

  public final Handler handler;
  public boolean recycling;

  public RecycleDispatcher() {
    handler = new Handler(Looper.getMainLooper(), new RecycleMessageCallback());
  }

  public synchronized void recycleResource(Resource<?> resource) {
    // The method is synchronized, so other threads wait. The flag is true only for a nested call
    // made from within resource.recycle on the same thread; such a call is posted rather than run
    // inside the outer recycle.
    if (recycling) {
      handler.obtainMessage(1, resource).sendToTarget();
      return;
    }

    recycling = true;
    resource.recycle();
    recycling = false;
  }

  public static final class RecycleMessageCallback implements Handler.Callback {
    @Override
    public boolean handleMessage(Message message) {
      // Only messages with what equal to 1 are handled; any other message returns false and is
      // left to the Handler.
      if (message.what == 1) {
        Resource<?> resource = (Resource<?>) message.obj;
        resource.recycle();
        return true;
      }
      return false;
    }
  }
}
