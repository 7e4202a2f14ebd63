// Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer): not the engine. It holds the
// activity that hosts the game and takes the messages that Java sends to the game's scripts, printing and
// recording each one so that a run or a test can read what Unity received.
package com.unity3d.player;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    /** The activity that hosts the game; set when the player is created. */
    public static Activity currentActivity;

    /** One message sent to a game object's script method. */
    public static final class Message {
        public final String gameObject;
        public final String method;
        public final String data;

        Message(String gameObject, String method, String data) {
            this.gameObject = gameObject;
            this.method = method;
            this.data = data;
        }

        @Override
        public String toString() {
            return gameObject + "." + method + "(" + data + ")";
        }
    }

    private static final List<Message> messages = Collections.synchronizedList(new ArrayList<Message>());

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String gameObject, String method, String data) {
        Message message = new Message(gameObject, method, data);
        messages.add(message);
        System.out.println("UnitySendMessage " + message);
    }

    /** Every message sent so far, oldest first. */
    public static List<Message> messages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    public static void clearMessages() {
        messages.clear();
    }
}
