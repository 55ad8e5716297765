package com.belrevex.overseas.sdk.observer;

import java.util.Map;
import java.util.TreeMap;

/**
 * One event-report channel. An event the channel knows keeps its name, any other goes under the
 * channel's name for it; the channel's extra data is added, and each argument the event keeps goes
 * under the channel's name for it.
 */
public abstract class AbstractObserver {
    protected abstract String getChannelName();

    protected abstract boolean hasEventArg(String eventName, String keyName);

    protected abstract String convertEventArgName(String eventArgName);

    protected abstract void reportEvent(String eventName, TreeMap<String, String> eventArgMap);

    protected abstract boolean isSdkEvent(String eventName);

    protected abstract void putExtraData(String eventName, TreeMap<String, String> argMap);

    public void update(String event, TreeMap<String, String> data) {
        String eventName = isSdkEvent(event) ? event : convertEventArgName(event);
        TreeMap<String, String> args = data == null ? new TreeMap<>() : new TreeMap<>(data);
        putExtraData(eventName, args);
        TreeMap<String, String> kept = new TreeMap<>();
        for (Map.Entry<String, String> arg : args.entrySet()) {
            String name = convertEventArgName(arg.getKey());
            // An event's list names an argument as given or under the channel's name for it.
            if (hasEventArg(eventName, arg.getKey()) || hasEventArg(eventName, name)) {
                kept.put(name, arg.getValue());
            }
        }
        reportEvent(eventName, kept);
    }
}
