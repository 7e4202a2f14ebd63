// Stand-in for the Shanyan one-key login SDK's OneKeyLoginListener
// (com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener): not the real SDK; the OneKeyLoginManager stand-in
// answers the one-key login result through it on the main looper.
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
