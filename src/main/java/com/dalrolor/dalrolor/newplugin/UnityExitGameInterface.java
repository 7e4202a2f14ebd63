/*
 * Static entry point for the game's exit request; it logs the call and delegates straight to
 * SqwanHelper.instance.Exit.
 */
package com.dalrolor.dalrolor.newplugin;

import com.dalrolor.dalrolor.sqwanhelper.SqwanHelper;
import com.dalrolor.dalrolor.util.Logger;

/**
 * 退出游戏：走 SDK 的退出确认，确认后结束游戏
 */
public class UnityExitGameInterface {

    public static void ExitGame() {
        Logger.d("-------------------------ExitGame-------------------------");
        SqwanHelper.instance.Exit();
    }
}
