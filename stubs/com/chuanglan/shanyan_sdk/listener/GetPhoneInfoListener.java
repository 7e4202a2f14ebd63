// Stand-in for the Shanyan one-key login SDK's GetPhoneInfoListener
// (com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener): not the real SDK; the OneKeyLoginManager stand-in
// answers the number pre-fetch result through it on the main looper.
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
