// Stand-in for the SMS SDK's SMSSDK (cn.smssdk): keeps the registered event handlers.
package cn.smssdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }
}
