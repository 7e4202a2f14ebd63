// Stand-in for the Shanyan one-key login SDK's ShanYanCustomInterface
// (com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface): not the real SDK; the tap listener of a custom view
// added to the authorization page (the stand-in shows no page, so nothing taps it).
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}
