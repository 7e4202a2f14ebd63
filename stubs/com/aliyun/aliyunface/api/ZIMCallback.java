// Stand-in for the Aliyun face verification SDK's result callback (com.aliyun.aliyunface.api.ZIMCallback): not the
// SDK. The stand-in ZIMFacade calls it on the main looper once per verification.
package com.aliyun.aliyunface.api;

public interface ZIMCallback {

    /** @return true when the app has handled the response */
    boolean response(ZIMResponse response);
}
