/*
 * Stand-in for the wallet library's com.baidu.wallet.core.eventbus.EventBus: subscribers
 * register for an event key with a priority and a thread mode; post(event) hands the event to each
 * subscriber of its key, higher priority first, through the subscriber's onModuleEvent(Event);
 * unregister(subscriber) removes it from every key.
 */
package com.baidu.wallet.core.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EventBus {

    private static final String TAG = "EventBus";
    private static final EventBus INSTANCE = new EventBus();

    public enum ThreadMode {
        /** Delivered on the thread that posts. */
        PostThread,
        /** Delivered on the main thread. */
        MainThread
    }

    public static class Event {
        public final String mEventKey;
        public final Object mEventObj;

        public Event(String eventKey, Object eventObj) {
            mEventKey = eventKey;
            mEventObj = eventObj;
        }
    }

    private static final class Subscription {
        final Object subscriber;
        final int priority;
        final ThreadMode threadMode;

        Subscription(Object subscriber, int priority, ThreadMode threadMode) {
            this.subscriber = subscriber;
            this.priority = priority;
            this.threadMode = threadMode;
        }
    }

    private final Map<String, List<Subscription>> subscriptions = new HashMap<String, List<Subscription>>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private EventBus() {
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Object subscriber, String eventKey, int priority, ThreadMode threadMode) {
        List<Subscription> list = subscriptions.get(eventKey);
        if (list == null) {
            list = new ArrayList<Subscription>();
            subscriptions.put(eventKey, list);
        }
        for (Subscription s : list) {
            if (s.subscriber == subscriber) {
                return;
            }
        }
        int at = 0;
        while (at < list.size() && list.get(at).priority >= priority) {
            at++;
        }
        list.add(at, new Subscription(subscriber, priority, threadMode));
    }

    /** Removes the subscriber from every event key it registered for. */
    public synchronized void unregister(Object subscriber) {
        for (List<Subscription> list : subscriptions.values()) {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).subscriber == subscriber) {
                    list.remove(i);
                }
            }
        }
    }

    public void post(final Event event) {
        List<Subscription> list;
        synchronized (this) {
            List<Subscription> registered = subscriptions.get(event.mEventKey);
            if (registered == null) {
                return;
            }
            list = new ArrayList<Subscription>(registered);
        }
        for (final Subscription s : list) {
            if (s.threadMode == ThreadMode.MainThread && Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(s.subscriber, event);
                    }
                });
            } else {
                deliver(s.subscriber, event);
            }
        }
    }

    private static void deliver(Object subscriber, Event event) {
        try {
            Method method = subscriber.getClass().getMethod("onModuleEvent", Event.class);
            method.invoke(subscriber, event);
        } catch (Exception e) {
            Log.e(TAG, "cannot deliver " + event.mEventKey + " to " + subscriber, e);
        }
    }
}
