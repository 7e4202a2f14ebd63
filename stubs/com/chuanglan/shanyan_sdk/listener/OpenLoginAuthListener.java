// Stand-in for the Shanyan one-key login SDK's OpenLoginAuthListener
// (com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener): not the real SDK; the OneKeyLoginManager stand-in
// answers the authorization page result through it on the main looper.
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
