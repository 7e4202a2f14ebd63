// Stand-in for the Pangle ad SDK's manager (com.bytedance.sdk.openadsdk.TTAdManager): not the SDK. It hands
// out an ad loader only after TTAdSdk.init has succeeded, and null before.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import standin.Recorded;

public final class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        boolean ready = TTAdSdk.isInitialized();
        Recorded.call(TTAdSdk.SDK, "createAdNative", ready ? "ok" : "null (not initialised)");
        return ready ? new TTAdNative() : null;
    }
}
