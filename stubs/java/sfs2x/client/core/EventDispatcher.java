package sfs2x.client.core;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the SmartFox client's event dispatcher: listeners by event type, called on the caller's thread. */
public class EventDispatcher {
    private final Map<String, List<IEventListener>> listeners = new ConcurrentHashMap<>();

    public void addEventListener(String type, IEventListener listener) {
        listeners.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void removeEventListener(String type, IEventListener listener) {
        listeners.getOrDefault(type, new CopyOnWriteArrayList<>()).remove(listener);
    }

    /**
     * Takes a type and arguments and builds the event itself; the real dispatcher is handed a
     * ready BaseEvent.
     */
    protected void dispatchEvent(String type, Map<String, Object> arguments) {
        for (IEventListener listener : listeners.getOrDefault(type, new CopyOnWriteArrayList<>())) {
            try {
                listener.dispatch(new BaseEvent(type, arguments));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
