// Stand-in for the classroom service SDK (not served by any registry): the observer list that its
// observables share.
package com.tencent.ticsaas.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

class ObserverList<T> {
    private final List<T> observers = new CopyOnWriteArrayList<>();

    public void addObserver(T observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void deleteObserver(T observer) {
        observers.remove(observer);
    }

    void notifyEach(Consumer<T> call) {
        for (T observer : observers) {
            call.accept(observer);
        }
    }
}
