/*
 * Forwards tile-list callbacks to the main thread. Each call is packed into a pooled message and
 * appended to a shared queue. One dispatch runnable, posted to the main looper, drains the queue
 * and replays the messages on the wrapped callback in arrival order.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.recyclerview.widget.ThreadUtil;
import androidx.recyclerview.widget.TileList;

public class TileMainThreadProxy implements ThreadUtil.MainThreadCallback {
    public final ObjectPoolThreadUtil.MessageQueue messageQueue;
    public final Handler mainHandler;
    public java.lang.Runnable dispatchRunnable;
    public final ThreadUtil.MainThreadCallback mainCallback;

    public TileMainThreadProxy(ObjectPoolThreadUtil threadUtil, ThreadUtil.MainThreadCallback callback) {
        this.mainCallback = callback;
        this.messageQueue = new ObjectPoolThreadUtil.MessageQueue();
        // The handler is bound to the main looper, so the proxy can be built on any thread.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.dispatchRunnable = new Runnable() {
            public void run() {
                ObjectPoolThreadUtil.Message2 message;
                // One run drains every queued message, so repeated posts of the same runnable are
                // harmless: later runs find the queue empty.
                for(message = TileMainThreadProxy.this.messageQueue.poll(); message != null; message = TileMainThreadProxy.this.messageQueue.poll()) {
                    // Codes match the senders below: 1 is item count, 2 is add tile and 3 is
                    // remove tile. arg1 carries the generation in each case.
                    switch(message.what) {
                        case 1:
                            TileMainThreadProxy.this.mainCallback.updateItemCount(message.arg1, message.arg2);
                            break;
                        case 2:
                            TileMainThreadProxy.this.mainCallback.addTile(message.arg1, (TileList.Tile)message.obj);
                            break;
                        case 3:
                            TileMainThreadProxy.this.mainCallback.removeTile(message.arg1, message.arg2);
                            break;
                        default:
                            // Unknown codes are logged and skipped, not thrown, and draining
                            // continues.
                            Log.e("ThreadUtil", "Unsupported message, what=" + message.what);
                    }
                }

            }
        };
    }

    public final void sendMessage(ObjectPoolThreadUtil.Message2 message) {
        this.messageQueue.addLast(message);
        // Posting after enqueueing ensures a drain runs after this message is already in the
        // queue.
        this.mainHandler.post(this.dispatchRunnable);
    }

    public void updateItemCount(int generation, int itemCount) {
        this.sendMessage(ObjectPoolThreadUtil.Message2.obtain(1, generation, itemCount));
    }

    public void addTile(int generation, TileList.Tile tile) {
        // The tile travels in the message's obj slot instead of arg2.
        this.sendMessage(ObjectPoolThreadUtil.Message2.obtain(2, generation, tile));
    }

    public void removeTile(int generation, int position) {
        this.sendMessage(ObjectPoolThreadUtil.Message2.obtain(3, generation, position));
    }
}
