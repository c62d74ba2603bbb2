// Stand-in for the classroom service SDK: hands the local camera and mic switches to its listeners.
package com.tencent.ticsaas.observer;

public class OnVideoStatusObservable extends ObserverList<OnVideoStatusChangedListener> {
    private static final OnVideoStatusObservable INSTANCE = new OnVideoStatusObservable();

    public static OnVideoStatusObservable getInstance() {
        return INSTANCE;
    }

    public void notifyCameraEnable(boolean on) {
        notifyEach(listener -> listener.onCameraEnable(on));
    }

    public void notifyMicEnable(boolean on) {
        notifyEach(listener -> listener.onMicEnable(on));
    }
}
