/*
 * Message2 carries a what code, five int arguments and an object. Recycled Message2 instances are
 * pushed onto a shared free list guarded by sPoolLock, so obtain reuses them instead of
 * allocating. MessageQueue keeps messages in a singly linked list, with synchronized poll,
 * insertion at either end, and removal by what code that recycles each removed message into the
 * pool.
 */
package unnamed;

import androidx.recyclerview.widget.ThreadUtil;

public class ObjectPoolThreadUtil<T> implements ThreadUtil<T> {

    /** Pooled message; recycled instances are kept in a linked free list. */
    public static class Message2 {

        /**
         * Head of the free list; pooled messages are chained through next.
         */
        public static Message2 sPool;

        public static final Object sPoolLock = new Object();

        public Message2 next;

        public int what;

        public int arg1;

        public int arg2;

        public int arg3;

        public int arg4;

        public int arg5;

        public Object obj;

        /**
         * After this call the caller must not use the message, because obtain may hand it out
         * again with new values.
         */
        public void recycle(){
            next = null;

            arg5 = 0;

            arg4 = 0;

            arg3 = 0;

            arg2 = 0;

            arg1 = 0;

            what = 0;

            obj = null;

            synchronized (sPoolLock) {
                if( sPool != null){
                    next = sPool;
                }
                sPool = this;
            }
        }

        /**
         * Takes the free-list head, or allocates when the list is empty. It then overwrites every
         * field, so a reused message carries no stale values.
         */
        public static Message2 obtain(int what, int arg1, int arg2 , int arg3, int arg4 , int arg5, Object obj) {
            synchronized (sPoolLock) {
                final Message2 m;
                if (sPool == null) {
                    m = new Message2();
                } else {
                    m = sPool;
                    // Cleared so the returned message no longer links into the rest of the pool.
                    sPool = sPool.next;
                    m.next = null;
                }

                m.what = what;
                m.arg1 = arg1;
                m.arg2 = arg2;
                m.arg3 = arg3;
                m.arg4 = arg4;
                m.arg5 = arg5;
                m.obj = obj;

                return m;
            }
        }

        /**
         * In these shorter forms the unused ints are 0 and obj is null.
         */
        public static Message2 obtain(int what, int arg1, int arg2) {
            return obtain(what, arg1, arg2,0, 0, 0, null);
        }

        public static Message2 obtain(int what, int arg1, Object obj) {
            return obtain(what, arg1, 0, 0, 0, 0, obj);
        }
    }

    /** Singly linked queue of messages. */
    public static class MessageQueue{
        public Message2 head;

        public synchronized Message2 poll(){
            if(head == null){
                return null;
            }
            final Message2 p = head;
            head = head.next;
            return p;
        }

        /**
         * addFirst takes constant time, while addLast walks to the tail in time proportional to
         * the queue length.
         */
        public synchronized void addFirst(Message2 msg){
            msg.next = head;
            head=msg;
        }

        public synchronized void addLast(Message2 msg){
            if(head == null){
                head=msg;
                return;
            }
            Message2 thisMessage = head;
            while(thisMessage.next != null){
                thisMessage = thisMessage.next;
            }
            thisMessage.next=msg;
        }

        /**
         * Works in two passes. The first drops matching messages at the front and moves head; the
         * second unlinks later matches through prev. For example, what codes 2,2,5,2,7 with what=2
         * leave 5,7.
         */
        public synchronized void removeMessages(int what) {
            Message2 p = head;

            // Remove all messages at front.
            while (p != null && p.what == what) {
                Message2 n = p;
                p = p.next;
                // n is recycled only after p has moved on, because recycle clears n.next.
                n.recycle();
            }
            head = p;

            // Remove all messages after front.
            if (p != null) {
                Message2 prev = p;
                p = p.next;
                while( p!= null){
                    // The successor is saved first because recycling p clears p.next.
                    Message2 n = p.next;
                    if (p.what == what) {
                        prev.next = n;
                        p.recycle();
                    } else {
                        prev = p;
                    }
                    p = n;
                }
            }
        }
    }
}
