package com.dalrolor.dalrolor.unityactivity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.dalrolor.dalrolor.newplugin.UnityInterface;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The start: runs the program under Robolectric as its Android host and plays the Unity scripts' part.
 * UnityTestBase starts the stand-in server, points the SDK at it (sdk.server) and launches UnityActivity
 * under the manifest's application. The runner then reads calls from the file named by -Dcalls ("Method" or
 * "Method&lt;TAB&gt;arg&lt;TAB&gt;arg", '#' comments) and calls UnityInterface's methods by name on a thread of
 * its own, as Unity does; nothing else: no taps, no scripted answers. After each line it lets the main looper and the request
 * threads finish, opens the screens the app started and closes the ones it finished, prints the return value,
 * each message sent to Unity and each request the server got, and writes a PNG of the screen under
 * target/unity-run/. Not run by plain `mvn test`: see README.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnityHostRun extends UnityTestBase {

    /**
     * Screens the runner opened, newest first; only these are checked for finishing.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        File callsFile = new File(System.getProperty("calls", "src/test/resources/unity-calls.txt"));
        File outDir = new File("target/unity-run");
        outDir.mkdirs();
        System.out.println("stand-in server at " + server.baseUrl() + "; calls from " + callsFile);
        int step = 0;
        for (String line : Files.readAllLines(callsFile.toPath(), StandardCharsets.UTF_8)) {
            // Blank and '#' lines don't count as steps, so the PNG numbers follow the call lines.
            if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                continue;
            }
            step++;
            // The -1 limit keeps trailing empty arguments: "Method<TAB>" calls the one-parameter
            // overload with "".
            String[] parts = line.split("\t", -1);
            String name = parts[0].trim();
            String[] args = Arrays.copyOfRange(parts, 1, parts.length);
            System.out.println("> " + line.replace('\t', ' '));
            // Counted before the call, so only this line's messages and requests are printed.
            int messages = UnityPlayer.messages().size();
            int requests = server.requests().size();
            try {
                Object value = unity(() -> call(name, args));
                if (value != null) {
                    System.out.println("  returned: " + value);
                }
            } catch (Throwable e) {
                // The call comes back wrapped by the executor and by reflection; the innermost
                // cause is the one worth printing.
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                System.out.println("  threw: " + cause);
            }
            followScreens();
            List<UnityPlayer.Message> sent = UnityPlayer.messages();
            for (UnityPlayer.Message message : sent.subList(messages, sent.size())) {
                System.out.println("  to Unity: " + message);
            }
            List<String> got = server.requests();
            for (String request : got.subList(requests, got.size())) {
                // Requests longer than 160 characters are cut to keep the output readable.
                System.out.println("  server got: " + (request.length() > 160 ? request.substring(0, 160) + " ..." : request));
            }
            // For example, step 3 calling SDKLogin writes 03-SDKLogin.png.
            screenshot(new File(outDir, String.format("%02d-%s.png", step, name)));
        }
        for (Map<String, String> report : server.reports()) {
            System.out.println("report recorded: sid=" + report.get("sid") + " uid=" + report.get("uid")
                    + " role_id=" + report.get("role_id") + " role_upgrade_time=" + report.get("role_upgrade_time"));
        }
        for (Map<String, String> event : server.events()) {
            System.out.println("statistics recorded: pid=" + event.get("pid") + " cid=" + event.get("cid") + " ext=" + event.get("ext"));
        }
    }

    /** Opens the activities the app started (as the system would) and ends the ones that finished. */
    @SuppressWarnings("unchecked")
    private void followScreens() throws Exception {
        boolean changed = true;
        // Repeats until nothing changes: opening a screen can start or finish others, and so can
        // closing one.
        while (changed) {
            changed = false;
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // Intents with no component, or whose class is not an activity, go to other apps
                // and are only printed. A class not on the classpath makes Class.forName throw.
                Class<?> type = intent.getComponent() == null ? null : Class.forName(intent.getComponent().getClassName());
                if (type == null || !Activity.class.isAssignableFrom(type)) {
                    System.out.println("  started outside the app: " + intent);
                    continue;
                }
                // Pushed so the newest screen comes first.
                screens.push(Robolectric.buildActivity((Class<? extends Activity>) type, intent).setup());
                System.out.println("  screen opened: " + type.getSimpleName() + " " + intent.getExtras());
                changed = true;
                settle();
            }
            for (Iterator<ActivityController<? extends Activity>> it = screens.iterator(); it.hasNext(); ) {
                ActivityController<? extends Activity> screen = it.next();
                if (screen.get().isFinishing()) {
                    // Removed through the iterator, since the deque is being walked.
                    it.remove();
                    screen.pause().stop().destroy();
                    System.out.println("  screen closed: " + screen.get().getClass().getSimpleName());
                    changed = true;
                    settle();
                }
            }
        }
    }

    /** Calls UnityInterface's method of that name, converting each text argument to its parameter type. */
    private static Object call(String name, String[] args) throws Exception {
        // The first public method with that name and argument count is used. For overloads with
        // the same count, getMethods gives no fixed order.
        for (Method method : UnityInterface.class.getMethods()) {
            if (!method.getName().equals(name) || method.getParameterCount() != args.length) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                values[i] = convert(args[i], types[i]);
            }
            // Instance methods get a fresh UnityInterface each call.
            Object target = Modifier.isStatic(method.getModifiers()) ? null : new UnityInterface();
            return method.invoke(target, values);
        }
        throw new NoSuchMethodException("UnityInterface." + name + " with " + args.length + " argument(s)");
    }

    private static Object convert(String text, Class<?> type) {
        if (type == int.class) {
            // Numbers are trimmed, strings passed as written. Parameters of any other type get the
            // raw text, which invoke rejects unless the type is String.
            return Integer.parseInt(text.trim());
        } else if (type == long.class) {
            return Long.parseLong(text.trim());
        } else if (type == float.class) {
            return Float.parseFloat(text.trim());
        } else if (type == boolean.class) {
            // Anything but "true", in any case, gives false.
            return Boolean.parseBoolean(text.trim());
        }
        return text;
    }

    /** Draws the top window (an activity or a dialog) into a PNG. */
    private static void screenshot(File file) throws Exception {
        ArrayList<View> windows = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        // Walks from the last-added window, the top one, down, skipping windows not yet laid out.
        // If none has a size, no file is written.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i);
            if (view.getWidth() > 0 && view.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("  screen: " + file.getPath());
                return;
            }
        }
    }
}
