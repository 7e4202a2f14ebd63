/*
 * Exercises the Brightness calls Unity makes as static calls while a Unity game activity is
 * running. Each test changes a setting, runs the main looper's queued work, then reads the setting
 * back or inspects the messages sent to Unity.
 */
package com.evvidor.unityplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Brightness as Unity calls it: static calls on the game activity. */
@RunWith(RobolectricTestRunner.class)
public class BrightnessTest {

    @Before
    public void startGame() {
        // A running UnityPlayerActivity is set up first so that the static Brightness calls have a
        // game activity to act on.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Messages from earlier tests or from start-up are cleared, so message counts below start
        // at zero.
        UnityPlayer.clearMessages();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper; every test calls this after a set and before
        // the matching read or check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void systemAndWindowBrightnessAreSetAndReadBack() {
        Brightness.setSystemBrightness(0.5f);
        idle();
        // The expected value implies the level is kept as a whole number out of 255: 0.5 × 255 =
        // 127.5 is stored as 127 and read back as 127/255.
        assertEquals(127 / 255f, Brightness.getSystemBrightness(), 1e-6);

        Brightness.setScreenBrightness(0.3f);
        idle();
        assertEquals(0.3f, Brightness.getScreenBrightness(), 1e-6);
    }

    @Test
    public void autoModeTurnsOnAndOff() {
        Brightness.startAutoBrightness();
        idle();
        assertTrue(Brightness.isAutoBrightness());
        Brightness.stopAutoBrightness();
        idle();
        assertFalse(Brightness.isAutoBrightness());
    }

    @Test
    public void changeObserverTellsTheNamedObjectUntilUnregistered() {
        Brightness.registerBrightnessChange("BrightnessPanel");
        Brightness.setSystemBrightness(0.8f);
        idle();
        // The count is kept so the check after unregistering can prove that no further message
        // arrived.
        int sent = UnityPlayer.messages().size();
        assertTrue(sent > 0);
        for (UnityPlayer.Message message : UnityPlayer.messages()) {
            assertEquals("BrightnessPanel", message.gameObject);
            assertEquals("OnBrightnessChange", message.method);
            assertEquals("", message.data);
        }

        // After unregistering, a further change must leave the message count exactly as it was.
        Brightness.unRegisterBirghtnessChange();
        Brightness.setSystemBrightness(0.2f);
        idle();
        assertEquals(sent, UnityPlayer.messages().size());
    }
}
