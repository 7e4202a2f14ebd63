/*
 * Opens the user agreement and privacy policy pages in a web view through UrlManager and holds
 * whether the user has accepted the agreement. Both pages share one URL built by
 * getUserAgreementUrl. It takes the USER_AGREEMENT base, the logo setting from AccountManager, the
 * game ids from UserInformation, and a from_sdk marker that tells the two pages apart. Acceptance
 * is kept in memory and also written through DBUtil.
 */
package com.lanrato.h5gamessdk.manager;

import android.content.Context;

import com.lanrato.h5gamessdk.model.UserInformation;
import com.gamesdk.baselibs.utils.DBUtil;

/**
 * @desc 个人信息保护政策和用户授权 控制类
 */
public class AgreementManager {

    public static final String TAG = "AgreementManager";

    public static final String  SP_FILE_AGREEMENT = "SP_FILE_AGREEMENT";                // 缓存文件名
    public static final String  KEY_AGREEMENT_FIRST_FLAG = "KEY_AGREEMENT_FIRST_FLAG";  // 协议首次显示标志位
    public static final String  KEY_AGREEMENT_CHECKED = "KEY_AGREEMENT_CHECKED";        // 协议同意选择标志位
    //协议flag
    public static final int AGREEMENT_URL_FLAG_DEFAULT = 0;        // 默认
    public static final int AGREEMENT_URL_FLAG_YSZC = 1;            // 隐私政策
    public static final int AGREEMENT_URL_FLAG_ZCXY = 2;            // 用户协议

    private static AgreementManager instance;

    /**
     * Starts false in each process; setAgreementChecked writes the value to storage, but
     * isAgreementChecked reads only this field.
     */
    private boolean isAgreementChecked = false; // 协议同意标志位

    private AgreementManager(){}

    public static AgreementManager getInstance() {
        if (instance == null) {
            synchronized (AgreementManager.class) {
                if (instance == null) {
                    instance = new AgreementManager();
                }
            }
        }
        return instance;
    }

    public void showUserAgreementView(Context context,String title){
        UrlManager.getInstance().startWebView(context,getUserAgreementUrl(AGREEMENT_URL_FLAG_ZCXY) ,title, null);
    }

    public void showPrivateAgreementView(Context context,String title){
        UrlManager.getInstance().startWebView(context, getUserAgreementUrl(AGREEMENT_URL_FLAG_YSZC) ,title, null);
    }

    /**
     * 获取协议接口url
     * @param flag 1:点击隐私政策跳过来的webview.2，点击用户协议跳过来的webview; 0：显示协议对话框
     * @return
     */
    public String getUserAgreementUrl(int flag) {
        String sdkFlagStr = "";
        // Flag 0 adds no from_sdk part. Example: flag 2 with the logo shown appends &tpltype=1,
        // both game ids, &closeflag=1 and &from_sdk=2.
        if (flag != AGREEMENT_URL_FLAG_DEFAULT){
            sdkFlagStr = "&from_sdk=" + flag;
        }
        // Each parameter is appended with a leading &, and no ? is added here.
        return UrlManager.getInstance().getUrlByName("USER_AGREEMENT")
                + "&tpltype=" + (AccountManager.getInstance().isShowLogo() ? 1 : 3)
                + "&game_id=" + UserInformation.getInstance().getAppid()
                + "&c_game_id=" + UserInformation.getInstance().getData_c_game_id()
                + "&closeflag=1"
                + sdkFlagStr;
    }
    //同意协议
    public void setAgreementChecked(boolean state) {
        this.isAgreementChecked = state;
        //缓存同意标志
        DBUtil.setBoolean(SDKAppManager.getInstance().getContext(), SP_FILE_AGREEMENT, KEY_AGREEMENT_CHECKED, state);
    }
    //是否已同意协议
    public boolean isAgreementChecked() {
        return this.isAgreementChecked;
    }

    //判断是否首次显示协议
    public boolean isFirst() {
        // True unless the stored first-display flag equals 1; any other stored value counts as
        // first display.
        return DBUtil.getInteger(SDKAppManager.getInstance().getContext(), AgreementManager.SP_FILE_AGREEMENT, AgreementManager.KEY_AGREEMENT_FIRST_FLAG) != 1;
    }
}
