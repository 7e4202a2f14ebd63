// Stand-in for the Pinduoduo PAP attribution SDK (com.xunmeng.pap.action.PAPAction): not the real SDK; it sends
// nothing anywhere. Each call is logged under the tag "PAPAction" and recorded in standin.Recorded ("PAPAction").
package com.xunmeng.pap.action;

import android.content.Context;

import standin.Recorded;

public class PAPAction {
    public static final String SDK = "PAPAction";

    public static void init(Context context, String appId, String appKey, boolean debug) {
        Recorded.call(SDK, "init", context, appId, appKey, debug);
    }
}
