/*
 * Adapts a MessageDispatcher to Handler.Callback: each message goes to onMessage and is reported
 * as handled, so the Handler's own handleMessage is not called.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

public final class HandlerCallbackForwarder implements Handler.Callback {
    public final MessageDispatcher dispatcher;

    public HandlerCallbackForwarder(MessageDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final boolean handleMessage(Message message) {
        this.dispatcher.onMessage(message);
        return true;
    }
}
