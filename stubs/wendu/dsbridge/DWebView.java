// Stand-in for DSBridge v2's DWebView (wendu.dsbridge.DWebView): not the real library; a WebView that lets pages
// call the methods of the object given to setJavascriptInterface the DSBridge v2 way: dsbridge.js calls
// window._dsbridge.call(method, argsJson); a sync method is String name(JSONObject args), an async one is
// void name(JSONObject args, CompletionHandler handler) whose answer goes to the page function named by the
// "_dscbstub" key of the args. callJavascriptObject plays such a call without a page.
package wendu.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

public class DWebView extends WebView {
    private static final String TAG = "DSBridge";
    /** The name under which pages reach the bridge (window._dsbridge). */
    private static final String BRIDGE_NAME = "_dsbridge";
    private static final String CALLBACK_KEY = "_dscbstub";

    private volatile Object jsObject;

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    /** Registers the object whose @JavascriptInterface methods pages may call. */
    public void setJavascriptInterface(Object object) {
        Log.i(TAG, "setJavascriptInterface " + object);
        jsObject = object;
    }

    /**
     * Calls a method of the registered object as a page would, with jsonArgs (a JSON object, or null for {}) as
     * its JSONObject argument. Returns a sync method's return value; for an async method, an
     * AtomicReference&lt;String&gt; that holds what its CompletionHandler was last completed with (null until then).
     */
    public Object callJavascriptObject(String method, String jsonArgs) {
        JSONObject args;
        try {
            args = jsonArgs == null || jsonArgs.isEmpty() ? new JSONObject() : new JSONObject(jsonArgs);
        } catch (JSONException e) {
            throw new IllegalArgumentException("args of " + method + " are not a JSON object: " + jsonArgs, e);
        }
        Completion completion = new Completion(method);
        Object ret = invoke(method, args, completion);
        return ret == completion ? completion : ret;
    }

    /** Invokes the method; returns the handler itself when the method is async. */
    private Object invoke(String name, JSONObject args, CompletionHandler handler) {
        Object target = jsObject;
        if (target == null) {
            throw new IllegalStateException("no object registered with setJavascriptInterface");
        }
        Log.i(TAG, "call " + name + " " + args);
        try {
            Method method = find(target.getClass(), name, JSONObject.class, CompletionHandler.class);
            if (method != null) {
                method.invoke(target, args, handler);
                return handler;
            }
            method = find(target.getClass(), name, JSONObject.class);
            if (method == null) {
                throw new IllegalArgumentException("no @JavascriptInterface method " + name + "(JSONObject) in "
                        + target.getClass().getName());
            }
            Object ret = method.invoke(target, args);
            Log.i(TAG, name + " returned " + ret);
            return ret;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new IllegalStateException(cause);
        }
    }

    private static Method find(Class<?> type, String name, Class<?>... params) {
        try {
            Method method = type.getMethod(name, params);
            return method.isAnnotationPresent(JavascriptInterface.class) ? method : null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /** The object pages call through window._dsbridge. */
    private final class Bridge {
        @JavascriptInterface
        public String call(String method, String jsonArgs) {
            try {
                JSONObject args = jsonArgs == null || jsonArgs.isEmpty() ? new JSONObject() : new JSONObject(jsonArgs);
                String callback = args.optString(CALLBACK_KEY, "");
                args.remove(CALLBACK_KEY);
                Object ret = invoke(method, args, new PageCompletion(method, callback));
                return ret == null || ret instanceof PageCompletion ? "" : ret.toString();
            } catch (JSONException | RuntimeException e) {
                Log.e(TAG, "call " + method + " failed", e);
                return "";
            }
        }
    }

    /** Hands an async method's answer to the page function the page named. */
    private final class PageCompletion implements CompletionHandler {
        private final String method;
        private final String callback;

        PageCompletion(String method, String callback) {
            this.method = method;
            this.callback = callback;
        }

        @Override
        public void complete(String retValue) {
            Log.i(TAG, method + " completed " + retValue);
            if (callback.isEmpty()) return;
            final String script = "(function(){var f=window[" + JSONObject.quote(callback) + "];delete window["
                    + JSONObject.quote(callback) + "];if(f)f(" + JSONObject.quote(retValue == null ? "" : retValue)
                    + ");})()";
            post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }

    /** Keeps an async method's answer for callJavascriptObject's caller. */
    private static final class Completion extends AtomicReference<String> implements CompletionHandler {
        private final String method;

        Completion(String method) {
            this.method = method;
        }

        @Override
        public void complete(String retValue) {
            Log.i(TAG, method + " completed " + retValue);
            set(retValue);
        }
    }
}
