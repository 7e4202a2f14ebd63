/*
 * Contract for a floating ball implementation: start on an Activity, move, hide, report
 * visibility, show a voucher count and expose its menu dialog.
 */
package com.lanrato.h5gamessdk.floatview;

import android.app.Activity;

/**
 * 悬浮球：显示、移动、隐藏及菜单弹框的统一接口。
 */
public interface IFloat {

    /**
     * 移动悬浮球，宽高传 -1 表示保持不变。
     */
    void update(int x, int y, int width, int height);

    boolean isShowing();

    void setTextTipVouchersCount(int vouchersCount);

    void notifyUpdate();

    FloatDialog getFloatDialog();

    void startFloatView(Activity activity);

    void hideView();

    void stopWatchDog();
}
