package app.cache.resource;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the EventListeners and turns the SDK's event messages (sent on the main thread) into their
 * calls; an order result goes to TaskDispatcher.
 */
public class CacheNotifier implements Handler.Callback {

    public static final int EVENT_STATUS = 0, EVENT_SUCCESS = 2, EVENT_ERROR = 3, EVENT_CANCEL = 4, EVENT_RESULT = 5;
    private static final CacheNotifier INSTANCE = new CacheNotifier();
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();

    public static CacheNotifier getInstance() {
        return INSTANCE;
    }

    public void addListener(EventListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == EVENT_RESULT) {
            TaskDispatcher.getInstance().dispatch(msg.arg1, msg.arg2);
            return true;
        }
        for (EventListener listener : listeners) {
            switch (msg.what) {
                case EVENT_STATUS:
                    listener.onStatusChanged(msg.arg1);
                    break;
                case EVENT_SUCCESS:
                    listener.onSuccess(msg.arg1);
                    break;
                case EVENT_ERROR:
                    listener.onError(msg.arg1);
                    break;
                case EVENT_CANCEL:
                    listener.onCancel(msg.arg1);
                    break;
                default:
                    break;
            }
        }
        return true;
    }
}
