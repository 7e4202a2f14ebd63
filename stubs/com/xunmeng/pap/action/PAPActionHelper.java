// Stand-in for the Pinduoduo PAP attribution SDK's PAPActionHelper (com.xunmeng.pap.action.PAPActionHelper): not
// the real SDK; it sends nothing anywhere. Each call is logged and recorded under "PAPAction".
package com.xunmeng.pap.action;

import standin.Recorded;

public class PAPActionHelper {

    public static void onEventRegister(int regType, boolean success) {
        Recorded.call(PAPAction.SDK, "onEventRegister", regType, success);
    }

    public static void onEventOrderWay(int way, int amount, boolean success) {
        Recorded.call(PAPAction.SDK, "onEventOrderWay", way, amount, success);
    }
}
