// Stand-in for the Aliyun face verification SDK's facade factory (com.aliyun.aliyunface.api.ZIMFacadeBuilder):
// not the SDK. Hands out the stand-in ZIMFacade (see there).
package com.aliyun.aliyunface.api;

import android.content.Context;

import standin.Recorded;

public class ZIMFacadeBuilder {

    public static ZIMFacade create(Context context) {
        Recorded.call(ZIMFacade.SDK, "create");
        return new ZIMFacade();
    }
}
