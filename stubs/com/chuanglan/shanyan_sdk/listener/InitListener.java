// Stand-in for the Shanyan one-key login SDK's InitListener (com.chuanglan.shanyan_sdk.listener.InitListener): not
// the real SDK; the OneKeyLoginManager stand-in answers the init result through it on the main looper.
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    void getInitStatus(int code, String result);
}
