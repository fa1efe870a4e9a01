/*
 * Runs a RecyclerView ThreadUtil background callback on AsyncTask's thread pool. Each call is
 * turned into a pooled message with a code: 1 refresh, 2 updateRange, 3 loadTile, 4 recycleTile.
 * refresh and updateRange go to the front of the queue, while loadTile and recycleTile go to the
 * back. One loop drains the queue and invokes the wrapped callback for each message until the
 * queue is empty.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import androidx.recyclerview.widget.ThreadUtil;
import androidx.recyclerview.widget.TileList;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public class ThreadedBackgroundCallback implements ThreadUtil.BackgroundCallback
{
    public final ThreadUtil.BackgroundCallback callback;
    public final ObjectPoolThreadUtil.MessageQueue queue;
    public final Executor executor;
    /**
     * This is true while a drain loop is scheduled or running, which keeps the number of loops on
     * the executor to at most one.
     */
    public AtomicBoolean running;
    public Runnable loop;

    public void loadTile(int offsetPosition, int limit)
    {
        addMessage(ObjectPoolThreadUtil.Message2.obtain(3, offsetPosition, limit));
    }

    public void recycleTile(TileList.Tile tile)
    {
        addMessage(ObjectPoolThreadUtil.Message2.obtain(4, 0, tile));
    }

    public void refresh(int refreshToken)
    {
        addMessageAtFront(ObjectPoolThreadUtil.Message2.obtain(1, refreshToken, null));
    }

    public final void addMessage(ObjectPoolThreadUtil.Message2 message)
    {
        queue.addLast(message);
        // The compareAndSet lets only the caller that changes false to true submit the loop. Later
        // callers just enqueue their message.
        if(running.compareAndSet(false, true))
        {
            executor.execute(loop);
        }
    }

    public final void addMessageAtFront(ObjectPoolThreadUtil.Message2 message)
    {
        queue.addFirst(message);
        if(running.compareAndSet(false, true))
        {
            executor.execute(loop);
        }
    }

    /**
     * The updateRange message takes all five range values as its arguments 1 to 5.
     */
    public void updateRange(int rangeStart, int rangeEnd, int extRangeStart, int extRangeEnd, int scrollHint)
    {
        addMessageAtFront(ObjectPoolThreadUtil.Message2.obtain(2, rangeStart, rangeEnd, extRangeStart, extRangeEnd, scrollHint, null));
    }

    public ThreadedBackgroundCallback(ObjectPoolThreadUtil threadUtil, ThreadUtil.BackgroundCallback callback1)
    {
        callback = callback1;
        queue = new ObjectPoolThreadUtil.MessageQueue();
        executor = AsyncTask.THREAD_POOL_EXECUTOR;
        running = new AtomicBoolean(false);
        loop = new Runnable() {
            @Override
            public void run() {
                while (true){
                    ObjectPoolThreadUtil.Message2 message = queue.poll();
                    if(message == null){
                       break;
                    }
                    switch(message.what){
                        case 1:
                            // Any older refresh messages still queued are dropped, so only this
                            // token reaches the callback.
                            queue.removeMessages(1);
                            callback.refresh(message.arg1);
                            break;
                        case 2:
                            // A new range makes queued range updates and tile loads stale. For
                            // example, a queue of [loadTile(0,10), loadTile(10,10)] is emptied of
                            // both loads when this message is handled.
                            queue.removeMessages(2);
                            queue.removeMessages(3);
                            callback.updateRange(message.arg1, message.arg2, message.arg3, message.arg4, message.arg5);
                            break;
                        case 3:
                            callback.loadTile(message.arg1, message.arg2);
                            break;
                        case 4:
                            callback.recycleTile((TileList.Tile) message.obj);
                            break;
                        default:
                            Log.e("ThreadUtil", CommonHelpers.createStringBuilder("Unsupported message, what=").append(message.what).toString());
                            // A message with an unknown code is logged and skipped, and the loop
                            // goes on with the next one.
                            continue;
                    }
                }
                // running is cleared only after poll() has returned null, so the next addMessage
                // schedules a new loop.
                running.set(false);
            }
        };
    }
}
