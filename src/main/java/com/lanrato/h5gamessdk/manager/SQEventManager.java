/*
 * Static event bus for numeric event codes with an optional string map. Posts made before
 * enableEvent are queued in order and flushed when it is called. After that, posts go straight to
 * every registered callback that has not been disposed, newest registration first. Disposed
 * callbacks are removed only when a later delivery reaches them. All state is static, so every
 * caller in the process shares one callback list and one queue.
 */
package com.lanrato.h5gamessdk.manager;

import com.lanrato.gamessdk.modules.analysis.reporter.IDataReporterEvent;
import com.gamesdk.baselibs.utils.Logger;
import com.cynono.face.recognition.data.IEventConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SQEventManager implements IDataReporterEvent, IEventConstants {
    /**
     * Codes for UI and flow events; the reporter codes used elsewhere, such as
     * REPORTER_EVENT_INIT, are not declared here and come from the implemented interfaces.
     */
    public static final int EVENT_ANTI_ADDICTION_APPLY = 1038;
    public static final int EVENT_ANTI_ADDICTION_APPLY_WITH_GUEST = 1039;
    public static final int EVENT_ANTI_ADDICTION_NO = 1036;
    public static final int EVENT_ANTI_ADDICTION_OFF = 1037;
    public static final int EVENT_CLICK_CLOSE_REALNAME_DIALOG = 1033;
    public static final int EVENT_CLICK_REALNAME_VERIFY = 1032;
    public static final int EVENT_LOGIN_CHECKED_AGREEMENT = 1011;
    public static final int EVENT_LOGIN_CLICK_FORGET_PASSWORD = 1013;
    public static final int EVENT_LOGIN_CLICK_LOGIN = 1014;
    public static final int EVENT_LOGIN_CLICK_PRIVACY_POLICY = 1008;
    public static final int EVENT_LOGIN_CLICK_QUICKLOGIN = 1015;
    public static final int EVENT_LOGIN_CLICK_USER_AGREEMENT = 1007;
    public static final int EVENT_LOGIN_CLOSE_PRIVACY_POLICY = 1010;
    public static final int EVENT_LOGIN_CLOSE_USER_AGREEMENT = 1009;
    public static final int EVENT_LOGIN_FAILED_OTHER_REASON = 1018;
    public static final int EVENT_LOGIN_FAILED_UNAGREE_AGREEMENT = 1017;
    public static final int EVENT_LOGIN_GET_VERIFICATION_CODE = 1005;
    public static final int EVENT_LOGIN_INPUT_ACCOUNT = 1006;
    public static final int EVENT_LOGIN_REGISTER_FAILED = 1021;
    public static final int EVENT_LOGIN_REGISTER_SUCCESS = 1016;
    public static final int EVENT_LOGIN_SAVE_ACCOUNT = 1023;
    public static final int EVENT_LOGIN_SHANYAN_CLICK_LOGIN = 1028;
    public static final int EVENT_LOGIN_SHANYAN_CLICK_OPERATOR_AGREEMENT = 1027;
    public static final int EVENT_LOGIN_SHANYAN_CLICK_USER_AGREEMENT = 1026;
    public static final int EVENT_LOGIN_SHANYAN_INIT = 1024;
    public static final int EVENT_LOGIN_SHANYAN_INIT_FAILED = 1041;
    public static final int EVENT_LOGIN_SHANYAN_INIT_SUCCESS = 1040;
    public static final int EVENT_LOGIN_SHANYAN_LOGIN_FAILED = 1048;
    public static final int EVENT_LOGIN_SHANYAN_LOGIN_SUCCESS = 1047;
    public static final int EVENT_LOGIN_SHANYAN_PRELOGIN = 1025;
    public static final int EVENT_LOGIN_SHANYAN_PRELOGIN_FAILED = 1043;
    public static final int EVENT_LOGIN_SHANYAN_PRELOGIN_SUCCESS = 1042;
    public static final int EVENT_LOGIN_SHANYAN_SHOW_LOGIN = 1044;
    public static final int EVENT_LOGIN_SHANYAN_SHOW_LOGIN_FAILED = 1046;
    /**
     * Shares the value 1003 with the deprecated EVENT_LOGIN_SHOW_SHANYAN_DIALOG, so a callback
     * receiving 1003 cannot tell these two apart.
     */
    public static final int EVENT_LOGIN_SHANYAN_SHOW_LOGIN_SUCCESS = 1003;
    public static final int EVENT_LOGIN_SHANYAN_UNSUPPORTED = 1051;
    public static final int EVENT_LOGIN_SHANYAN_VALIDATE_FAILED = 1050;
    public static final int EVENT_LOGIN_SHANYAN_VALIDATE_SUCCESS = 1049;
    public static final int EVENT_LOGIN_SHOW_ACCOUNT_DIALOG = 1002;
    public static final int EVENT_LOGIN_SHOW_PHONE_DIALOG = 1001;
    public static final int EVENT_LOGIN_SHOW_QUICKLOGIN_DIALOG = 1004;
    @Deprecated
    public static final int EVENT_LOGIN_SHOW_SHANYAN_DIALOG = 1003;
    public static final int EVENT_LOGIN_SWITCH_ACCOUNT = 1022;
    public static final int EVENT_LOGIN_UNCHECKED_AGREEMENT = 1012;
    public static final int EVENT_PAY_CANCEL = 1029;
    public static final int EVENT_PAY_FAILED_ORDER_ID_NULL = 1030;
    public static final int EVENT_REALNAME_FAILED = 1035;
    public static final int EVENT_REALNAME_SUCCESS = 1034;
    public static final int EVENT_SHOW_REALNAME_DIALOG = 1031;

    private final static List<EventCallback> sEventCallbacks = new ArrayList<>();
    /**
     * Starts false so nothing is delivered before enableEvent; nothing in this class sets it back
     * to false.
     */
    private static boolean sEventEnabled = false;
    /**
     * Queue of events posted while disabled, drained from the front by enableEvent.
     */
    private final static List<CacheEvent> sCacheEvent = new ArrayList<>();

    public static abstract class EventCallback {
        private boolean isDisposed = false;

        public abstract void onEventCall(int event, HashMap<String, String> extra);

        /**
         * Only marks the callback; it stays in the list until the next delivery reaches it and
         * removes it.
         */
        public void dispose() {
            isDisposed = true;
        }

        public boolean isDisposed() {
            return isDisposed;
        }
    }

    /**
     * Null is ignored; the same callback added twice is kept twice and receives each event twice.
     */
    public static void addEventCallback(EventCallback callback) {
        if (callback != null) {
            sEventCallbacks.add(callback);
        }
    }

    /**
     * The flag is set before draining, and postEvent keeps appending while the cache is non-empty.
     * So events posted by callbacks during the flush land behind the queued ones and are delivered
     * by this same loop.
     */
    public static void enableEvent() {
        sEventEnabled = true;
        try {
            while (!sCacheEvent.isEmpty()) {
                CacheEvent event = sCacheEvent.remove(0);
                realSendEvent(event.event, event.extra);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void postEvent(int event) {
        postEvent(event, null);
    }

    public static void postEvent(int event, HashMap<String, String> extra) {
        // Cache events until enabled, and keep order while the cache is still being flushed
        if (!sEventEnabled || !sCacheEvent.isEmpty()) {
            // The map is kept by reference, so callbacks see any changes the caller makes to it
            // before the flush.
            sCacheEvent.add(new CacheEvent(event, extra));
            return;
        }
        realSendEvent(event, extra);
    }

    private static void realSendEvent(int event, HashMap<String, String> extra) {
        Logger.d("[SQEventManager],event:" + event + "，extra：" + (extra == null ? "" : extra.toString()));
        // Iterating from the end means removing a disposed entry does not shift the indices still
        // to be visited; it also makes the most recently added callback run first.
        for (int i = sEventCallbacks.size() - 1; i >= 0; i--) {
            EventCallback callback = sEventCallbacks.get(i);
            if (!callback.isDisposed()) {
                callback.onEventCall(event, extra);
            } else {
                sEventCallbacks.remove(callback);
            }
        }
    }

    /**
     * Holds one deferred post until enableEvent replays it.
     */
    private static final class CacheEvent {
        int event;
        HashMap<String, String> extra;

        CacheEvent(int event, HashMap<String, String> extra) {
            this.event = event;
            this.extra = extra;
        }
    }
}
