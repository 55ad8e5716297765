package com.belrevex.overseas.sdk.api;

import com.belrevex.overseas.sdk.observer.AbstractObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Where the SDK's user events go to the event-report channels: each report reaches every observer.
 */
public class Subject {
    private final List<AbstractObserver> observers = new ArrayList<>();

    public void addObserver(AbstractObserver observer) {
        observers.add(observer);
    }

    public void report(String event, TreeMap<String, String> data) {
        for (AbstractObserver observer : observers) {
            observer.update(event, data);
        }
    }
}
