package gardavex.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A worker thread with its own Looper. Work runs in posting order, one task at a time, on this
 * thread.
 */
public class DispatchQueue extends Thread{
    public Handler handler;
    private final Object handlerSyncObject = new Object();

    public DispatchQueue(String threadName) {
        setName(threadName);
        // The thread is started in the constructor, so handler is created on the new thread, not
        // on the caller's thread.
        start();
    }

    private void sendMessage(Message msg, int delay) {

        // This blocks the caller until run() has created handler. If the wait is interrupted,
        // handler may still be null and the message is dropped.
        if (this.handler == null) {
            try {
                synchronized (this.handlerSyncObject) {
                    // re-check under the lock so a notify from run() cannot be missed
                    if (this.handler == null) {
                        this.handlerSyncObject.wait();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (this.handler != null) {
            if (delay <= 0) {
                this.handler.sendMessage(msg);
            } else {
                this.handler.sendMessageDelayed(msg, delay);
            }
        }
    }

    public void postRunnable(Runnable runnable) {
        postRunnable(runnable, 0);
    }

    /**
     * delay is in milliseconds. Zero or less posts right away, behind work already queued.
     */
    public void postRunnable(Runnable runnable, int delay) {
        if (this.handler == null) {
            try {
                synchronized (this.handlerSyncObject) {
                    // re-check under the lock so a notify from run() cannot be missed
                    if (this.handler == null) {
                        this.handlerSyncObject.wait();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (this.handler != null) {
            if (delay <= 0) {
                this.handler.post(runnable);
            } else {
                this.handler.postDelayed(runnable, delay);
            }
        }
    }

    public void run() {
        Looper.prepare();
        // The Handler must be created after Looper.prepare() so that it binds to this thread's
        // Looper.
        this.handler = new Handler();
        synchronized (this.handlerSyncObject) {
            // This wakes every caller waiting in postRunnable or sendMessage. A poster that arrives
            // later sees handler set and does not wait.
            this.handlerSyncObject.notifyAll();
        }
        Looper.loop();
    }


}
