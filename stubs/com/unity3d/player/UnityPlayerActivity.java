// Stand-in for the Unity engine's activity (com.unity3d.player.UnityPlayerActivity): not the engine. It
// creates the player, which makes this activity UnityPlayer.currentActivity, and shows it as its content.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    protected UnityPlayer mUnityPlayer;

    /**
     * Unlike Unity's activity, no pause, resume or destroy is passed on to the player here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }

}
