/*
 * Keeps one static, process-wide list of listeners and hands each posted event to a copy of that
 * list, calling the listeners one after another on the posting thread. Registration is
 * synchronized and ignores null and duplicates; the class offers no way to remove a listener, so
 * one stays subscribed for the life of the process. Lifecycle events go to onEvent with an integer
 * code and an optional map, and custom events go to onCustomEvent.
 */
package com.game.usdk.manager;

import com.game.usdk.xutils.tools.log.LoggerU;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * SDK 内部事件：应用生命周期事件（1001 attachBaseContext、1002 onCreate、1003 onTerminate）和自定义事件，
 * 在发送线程上同步分发给已注册的监听者
 */
public class EventManager {

    /**
     * 事件监听
     */
    public interface EventListener {

        void onEvent(int event, HashMap<String, String> extra);

        void onCustomEvent(CustomEvent event);
    }

    /**
     * 自定义事件：type 为事件类别（如 "data_statistics"），pid/cid 为统计的页面ID与点位ID，extra 为附加数据（可为 null）
     */
    public static class CustomEvent {

        private final String type;
        private final String pid;
        private final String cid;
        private final HashMap<String, String> extra;

        /**
         * Keeps the extra map reference itself, so later changes by the poster are visible to
         * listeners.
         */
        public CustomEvent(String type, String pid, String cid, HashMap<String, String> extra) {
            this.type = type;
            this.pid = pid;
            this.cid = cid;
            this.extra = extra;
        }

        public String getType() {
            return type;
        }

        public String getPid() {
            return pid;
        }

        public String getCid() {
            return cid;
        }

        public HashMap<String, String> getExtra() {
            return extra;
        }

        @Override
        public String toString() {
            return "CustomEvent{type='" + type + "', pid='" + pid + "', cid='" + cid + "', extra=" + extra + "}";
        }
    }

    /**
     * Guarded by its own monitor; callers never receive the list itself, only the copies made by
     * snapshot.
     */
    private static final List<EventListener> listeners = new ArrayList<>();

    private EventManager() {
    }

    public static void addEventListener(EventListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            // Duplicates are found with equals, so registering the same object twice still
            // delivers each event to it once.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public static void postEvent(int event, HashMap<String, String> extra) {
        LoggerU.d("[EventManager] event:" + event + ", extra:" + extra);
        // Iterates a copy, so a listener may register others during dispatch without a
        // ConcurrentModificationException; those see only later events. An exception from one
        // listener stops delivery to the rest.
        for (EventListener listener : snapshot()) {
            listener.onEvent(event, extra);
        }
    }

    public static void postCustomEvent(CustomEvent event) {
        // A null custom event is dropped, whereas postEvent passes a null extra on to listeners.
        if (event == null) {
            return;
        }
        LoggerU.d("[EventManager] " + event);
        for (EventListener listener : snapshot()) {
            listener.onCustomEvent(event);
        }
    }

    private static List<EventListener> snapshot() {
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }
}
