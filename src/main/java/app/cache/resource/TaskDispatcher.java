package app.cache.resource;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

/**
 * Brings results onto the main thread: the async tasks' answers, and order results to the Callback
 * registered under its hashCode (the request code the SDK gets).
 */
public class TaskDispatcher {

    private static final TaskDispatcher INSTANCE = new TaskDispatcher();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SparseArray<Callback> callbacks = new SparseArray<Callback>();

    public static TaskDispatcher getInstance() {
        return INSTANCE;
    }

    public void post(Runnable task) {
        handler.post(task);
    }

    public synchronized void register(Callback callback) {
        if (callback != null) {
            callbacks.put(callback.hashCode(), callback);
        }
    }

    /** Hands an order's status to the callback registered for the request code, once. */
    public void dispatch(int requestCode, int status) {
        Callback callback;
        synchronized (this) {
            callback = callbacks.get(requestCode);
            callbacks.remove(requestCode);
        }
        if (callback != null) {
            callback.onResult(status);
        }
    }
}
