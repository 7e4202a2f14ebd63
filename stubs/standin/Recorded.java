// Stand-in helper shared by the attribution SDK stand-ins (AppLog, GismSDK, TurboAgent, BaiduAction, PAPAction,
// GDTAction): not part of any real SDK. Each stand-in call is logged with android.util.Log under the SDK's name
// and kept here, per SDK, as "methodName arg, arg, ..." so that a test can read what a reporter sent.
package standin;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Recorded {

    private static final Map<String, List<String>> CALLS = new HashMap<>();

    private Recorded() {
    }

    /** Logs one call under the SDK's name and keeps it; returns the recorded line. */
    public static String call(String sdk, String method, Object... args) {
        StringBuilder line = new StringBuilder(method);
        for (int i = 0; i < args.length; i++) {
            line.append(i == 0 ? " " : ", ").append(text(args[i]));
        }
        String text = line.toString();
        Log.i(sdk, text);
        synchronized (CALLS) {
            List<String> list = CALLS.get(sdk);
            if (list == null) {
                list = new ArrayList<>();
                CALLS.put(sdk, list);
            }
            list.add(text);
        }
        return text;
    }

    /** The calls recorded for one SDK (e.g. "GismSDK"), oldest first. */
    public static List<String> calls(String sdk) {
        synchronized (CALLS) {
            List<String> list = CALLS.get(sdk);
            return list == null ? new ArrayList<String>() : new ArrayList<>(list);
        }
    }

    /** Forgets every recorded call of every SDK. */
    public static void clear() {
        synchronized (CALLS) {
            CALLS.clear();
        }
    }

    private static String text(Object arg) {
        if (arg instanceof Object[]) return Arrays.toString((Object[]) arg);
        if (arg instanceof int[]) return Arrays.toString((int[]) arg);
        return String.valueOf(arg);
    }
}
