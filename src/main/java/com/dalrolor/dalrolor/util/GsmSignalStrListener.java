/*
 * Keeps the latest mobile signal strength as a value from 0 to 100 in a static volatile field. The
 * field changes only while the listener is registered for LISTEN_SIGNAL_STRENGTHS.
 */
package com.dalrolor.dalrolor.util;

import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

/**
 * 移动网络信号监听：保存当前信号强度 0~100（需通过 TelephonyManager.listen 注册 LISTEN_SIGNAL_STRENGTHS）
 */
public class GsmSignalStrListener extends PhoneStateListener {
    public static volatile int CurSignalStr = 0;

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        if (signalStrength == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            // getLevel gives 0..4, so level 3 becomes 75.
            CurSignalStr = signalStrength.getLevel() * 100 / 4;
        } else {
            int asu = signalStrength.getGsmSignalStrength();
            // Before API 23 the GSM ASU value 0..31 is scaled instead; for example, 16 gives 51.
            // Values outside 0..31 give 0.
            CurSignalStr = (asu < 0 || asu > 31) ? 0 : asu * 100 / 31;
        }
    }
}
