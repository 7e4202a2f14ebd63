/*
 * Connects the generic Platform hooks to the SQGamesSDK singleton: init, login, pay, logout, role
 * reporting, exit, feature pages and the Activity lifecycle calls are forwarded to it. Its
 * SQSDKCallback and BaseGameSDKCallback results are turned into calls on the GameU listeners.
 * initPlatform has to run first, because it registers the event handler, calls the SDK's onCreate
 * and init, and installs the back-to-login and share callbacks. Login passes the SDK token and the
 * account from UserInformation through loginVerifyToken before the caller is told it succeeded.
 * reportData, the lifecycle methods and the page methods use the inherited platformContext cast to
 * Activity, so that context must be an Activity.
 */
package com.game.usdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUGoPageListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameURealNameListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUPlatformUser;
import com.game.usdk.model.GameUser;
import com.game.usdk.plugin.share.ShareCore;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.SQSDKCallback;
import com.lanrato.h5gamessdk.manager.ShareManager;
import com.lanrato.h5gamessdk.model.UserInformation;

public class SQPlatformSDK extends Platform{
    /**
     * Used as the tag for the android.util.Log lines in the init and login callbacks; the other
     * methods log through LoggerU instead.
     */
    public static final String TAG = SQPlatformSDK.class.getSimpleName();

    public SQPlatformSDK(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        super.onCreate(activity, bundle);
        LoggerU.i("[SQPlatformSDK] onCreate");
    }

    @Override
    public void initPlatform(final Context context, final GameUInitListener listener) {
        LoggerU.e("[SQPlatformSDK] init");

        // The H5 flag from GameUSDK is handed to the SDK before its onCreate and init calls below.
        SQGamesSDK.getInstance().setFromH5(GameUSDK.getInstance().isFromH5());
        //设置回调
        SQEventHandler.listenEventCallback(SQGamesSDK.getInstance());
        //游戏基类onCreate
        SQGamesSDK.getInstance().onCreate((Activity) context);
        //SDK初始化
        SQGamesSDK.getInstance().sqSDKInit((Activity) context, new SQSDKCallback() {
            @Override
            public void onSuccess(int code, Bundle bundle) {
                listener.initSuccess();
                Log.i(TAG,"初始化成功");
            }

            @Override
            public void onFailure(int code, String msg) {
                // Whatever code the SDK reports, the init listener always receives -1 together
                // with the SDK message.
                listener.initFail(-1,msg);
                Log.e(TAG,"初始化失败："+msg);
            }
        });

        //切换账号监听
        SQGamesSDK.getInstance().sqSDKBackLoginViewListener(new SQSDKCallback() {
            @Override
            public void onSuccess(int code, Bundle bundle) {
                if(switchAccountListener!=null){
                    switchAccountListener.logoutSuccess();
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });

        // Share requests raised inside the SDK are forwarded to ShareCore's shareFromJS with the
        // requested platform name.
        SQGamesSDK.getInstance().setShareCallback(new ShareManager.ShareCallback() {
            @Override
            public void onShare(Context context, String platform) {
                ShareCore.instance().shareFromJS(context, platform);
            }
        });

    }
    @Override
    public void loginPlatform(final Context context,final GameULoginListener listener) {
        SQGamesSDK.getInstance().sqSDKLogin((Activity) context, new SQSDKCallback() {
            @Override
            public void onSuccess(int code, Bundle bundle) {
                bundle.get("code");
                bundle.get("msg");
                // The value under "app_pst" becomes the platform token sent for verification.
                String authToken = bundle.getString("app_pst");//返回的token
                bundle.get("expire_time");//token过期时间
                // The uid is only written to the log; the puid set below is the login account, not
                // this uid.
                String uid = UserInformation.getInstance().getmUser().getUid();	//uid

                LoggerU.i( "37SDK登录成功" + ",uid:" + uid);

                final GameUPlatformUser mPlatformUser = new GameUPlatformUser(context);
                //登录成功后，从用户读取基础数据并提供服务器验证
                mPlatformUser.setPuid(UserInformation.getInstance().getmUser().getLogin_account());
                mPlatformUser.setPtoken(authToken);

                // The inherited loginVerifyToken checks the token against the server. Only after
                // it succeeds does handleLoginType run and the caller get the GameUser; a
                // verification failure passes its own code and message through unchanged.
                loginVerifyToken(context, mPlatformUser, new GameULoginListener() {
                    @Override
                    public void loginSuccess(GameUser gameUser) {
                        SQEventHandler.handleLoginType();
                        listener.loginSuccess(gameUser);
                    }

                    @Override
                    public void loginFail(int code, String msg) {
                        listener.loginFail(code,msg);
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e(TAG,"登录失败："+msg);
                // An SDK login failure reaches the caller as code -1 with the SDK message.
                listener.loginFail(-1,msg);
            }
        });

    }
    @Override
    public void payPlatform(final Context context, GameUOrder order, String receipt, final String payData, final GameUPayListener listener) {
        LoggerU.i("sq data:" + payData);

        // Empty or null payData stops here with a toast, and the listener gets the failure.
        if (TextUtils.isEmpty(payData)) {
            String checkDataMessage = "支付参数 [payData] 异常";
            CommonUtils.showToast(context, checkDataMessage);
            LoggerU.e(checkDataMessage);
            if(listener!=null){
                listener.payFail(-1,checkDataMessage);
            }
            return;
        }
        // payData goes to the SDK unchanged, and the order and receipt arguments are not used
        // here. Both outcomes check the listener for null, and a failure is always reported as -1.
        SQGamesSDK.getInstance().sqSDKGamePay((Activity) context, payData, new SQSDKCallback() {
            @Override
            public void onSuccess(int code, Bundle bundle) {
                if(listener!=null){
                    listener.paySuccess();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if(listener!=null){
                    listener.payFail(-1,msg);
                }
            }
        });
    }

    @Override
    public void logout(final Context context,final GameULogoutListener listener) {
        // The base logout runs before the SDK logout is started.
        super.logout(context, listener);
        SQGamesSDK.getInstance().sqSDKLogout((Activity) context, new SQSDKCallback() {
            @Override
            public void onSuccess(int code, Bundle bundle) {
                CommonUtils.showToast(context,"登出成功，再次点击登录将弹出登录界面");
                // On success the toast and the inherited sdkLogout() run before the listener is
                // told. On failure the SDK's own code is passed on, unlike init and login, which
                // report -1.
                sdkLogout();
                if(listener!=null){
                    listener.logoutSuccess();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if(listener!=null){
                    listener.logoutFail(code,msg);
                }
            }


        });
    }
    @Override
    public void reportData(GameUGameData data) {
        super.reportData(data);

        // Every field is sent as a string, and the numeric values are turned into text by string
        // concatenation.
        Bundle bundle = new Bundle();
        bundle.putString("serverId", data.getZoneId());
        bundle.putString("serverName", data.getZoneName());
        bundle.putString("roleId", data.getRoleId());
        bundle.putString("roleName", data.getRoleName());
        bundle.putString("roleLevel", "" + data.getRoleLevel());
        bundle.putString("balance", "" + data.getBalance());
        bundle.putString("vipLevel", "" + data.getVipLevel());
        bundle.putString("extData", "" + data.getExtData());

        // Types 1001–1004 and 3000 are copied into "dataType". Types 1005–1007 and any unknown
        // type only log a warning and leave "dataType" unset, yet the bundle is still sent below;
        // for example, type 1006 logs a warning and reports the role without a dataType.
        switch (data.getDataType()) {
            case 1001:
                bundle.putInt("dataType", 1001);
                break;
            case 1002:
                bundle.putInt("dataType", 1002);
                break;
            case 1003:
                bundle.putInt("dataType", 1003);
                break;
            case 1004:
                bundle.putInt("dataType", 1004);
                break;
            case 1005:
                LoggerU.w("data report type [GAMEDATA_TYPE_EXIT] don't support!");
                break;
            case 1006:
                LoggerU.w("data report type [GAMEDATA_TYPE_INGOT_CONSUME] don't support!");
                break;
            case 1007:
                LoggerU.w("data report type [GAMEDATA_TYPE_POWER_CHANGE] don't support!");
                break;
            case 3000:
                bundle.putInt("dataType", 3000);
                break;

            default:
                LoggerU.w("data report type [" + data.getDataType() + "] don't support!");
                break;
        }
        // The report goes through platformContext, not a context taken from the data, so
        // platformContext must be an Activity.
        SQGamesSDK.getInstance().sqSDKReportRoleInfo((Activity) platformContext,bundle);
    }

    @Override
    public void exit(final Context context, final GameUExitListener listener) {
        super.exit(context, listener);
        // The exit listener is called only on SDK success; the failure branch does not notify it.
        SQGamesSDK.getInstance().sqSDKExit((Activity) context, new BaseGameSDKCallback() {
            @Override
            public void onSuccess(int code, Bundle bundle) {
                listener.exitSuccess();
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });

    }


    @Override
    public void onPause() {
        super.onPause();
        // This and the following lifecycle methods forward the inherited platformContext to the
        // matching SDK method. Permission results and new intents are forwarded without a context.
        SQGamesSDK.getInstance().onPause((Activity) platformContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        SQGamesSDK.getInstance().onResume((Activity) platformContext);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SQGamesSDK.getInstance().onDestroy((Activity) platformContext);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SQGamesSDK.getInstance().onActivityResult((Activity) platformContext,requestCode,resultCode,data);
    }

    @Override
    public void onRequestPermissionResult(int requestCode,String permissions[], int[] grantResults) {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        SQGamesSDK.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SQGamesSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onStart() {
        // onStart and onStop call the SDK before super, while the other lifecycle methods call it
        // after super.
        SQGamesSDK.getInstance().onStart((Activity) platformContext);
        super.onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        SQGamesSDK.getInstance().onRestart((Activity) platformContext);
    }

    @Override
    public void onStop() {
        SQGamesSDK.getInstance().onStop((Activity) platformContext);
        super.onStop();
    }

    @Override
    public void performFeature(int feature, final GameUGoPageListener listener) {
        super.performFeature(feature, listener);
        // Feature 4 opens user-center page 3 and feature 3 opens page 1, and for these two the
        // listener is not called. Feature 7 starts phone binding and reports its code to the
        // listener. Any other feature goes only to the base performFeature.
        if(feature==4){
            SQGamesSDK.getInstance().sqOpenUserCenter((Activity) platformContext, 3);
        }else if (feature==3){
            SQGamesSDK.getInstance().sqOpenUserCenter((Activity) platformContext, 1);
        }else if(feature == 7){
            SQGamesSDK.getInstance().sqBindPhone((Activity) platformContext, new BaseGameSDKCallback() {
                @Override
                public void onSuccess(int code, Bundle bundle) {
                    if(listener!=null){
                        listener.performSuccess(code);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    if(listener!=null){
                        listener.performFail(code,msg);
                    }

                }
            });
        }

    }

    @Override
    public void queryAntiAddiction(Context context, GameURealNameListener realNameListener) {

    }

    @Override
    public void openWebView(String url, GameUGoPageListener gameUGoPageListener) {
        // The URL opens in the SDK's web view with a fixed title string and an empty Bundle, and
        // gameUGoPageListener is not notified.
        SQGamesSDK.getInstance().sqLoadUrl((Activity) platformContext,url,"网页内容",new Bundle());
    }

}
