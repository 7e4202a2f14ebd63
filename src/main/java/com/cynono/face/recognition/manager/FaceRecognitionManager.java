/*
 * Process-wide entry point for face verification. startRecognition stores the host SDK's callback
 * in the singleton and starts RecognitionMainActivity with the user's name, ID number and account
 * as intent extras. getFaceRecognitionCallback exposes the stored callback and returns null until
 * the first startRecognition call.
 */
package com.cynono.face.recognition.manager;

import android.app.Activity;
import android.content.Intent;

import com.cynono.face.recognition.activity.RecognitionMainActivity;
import com.cynono.face.recognition.network.ICallback;
import com.cynono.face.recognition.network.RecognitionResult;

import java.util.HashMap;

/**
 * 人脸识别入口：登记宿主 SDK 的回调并打开人脸识别主页面
 */
public class FaceRecognitionManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * object.
     */
    private static volatile FaceRecognitionManager instance;

    /**
     * Replaced on every startRecognition call, so the last registered callback wins. It is
     * volatile so a callback set on one thread is visible on another.
     */
    private volatile FaceRecognitionCallback faceRecognitionCallback;

    private FaceRecognitionManager() {
    }

    /**
     * The unsynchronized check skips the lock once the instance exists. The second check inside
     * the lock stops two threads that both saw null from each creating an instance.
     */
    public static FaceRecognitionManager getInstance() {
        if (instance == null) {
            synchronized (FaceRecognitionManager.class) {
                if (instance == null) {
                    instance = new FaceRecognitionManager();
                }
            }
        }
        return instance;
    }

    public FaceRecognitionCallback getFaceRecognitionCallback() {
        return faceRecognitionCallback;
    }

    /**
     * 登记回调后打开人脸识别主页面
     *
     * @param name     实名认证的真实姓名
     * @param idCard   实名认证的身份证号码
     * @param account  当前登录账号（页面提示中展示）
     * @param callback 宿主 SDK 的事件、网络请求与页面跳转实现
     */
    public void startRecognition(Activity activity, String name, String idCard, String account, FaceRecognitionCallback callback) {
        // Activity and callback are required. Name, idCard and account are passed through even
        // when they are null.
        if (activity == null || callback == null) {
            throw new IllegalArgumentException("activity and callback are required");
        }
        // Stored before startActivity, so the callback is already available when the new activity
        // is created.
        this.faceRecognitionCallback = callback;
        Intent intent = new Intent(activity, RecognitionMainActivity.class);
        intent.putExtra(RecognitionMainActivity.USER_NAME_KEY, name);
        intent.putExtra(RecognitionMainActivity.USER_ID_CARD_KEY, idCard);
        intent.putExtra(RecognitionMainActivity.USER_ACCOUNT_KEY, account);
        activity.startActivity(intent);
    }

    /**
     * 宿主 SDK 提供给人脸识别页面的能力；网络请求的结果须在主线程回调
     */
    public interface FaceRecognitionCallback {

        /** 事件统计，content 可为 null */
        void eventReport(int eventCode, HashMap<String, String> content);

        /** 认证状态上报，0 为异常/未通过 */
        void dataReport(int status);

        /** 用户未完成认证就离开了人脸识别页面 */
        void recognitionBack();

        /** 退出当前账号 */
        void logoutClick();

        /** 打开客服 */
        void serviceClick(Activity activity);

        /** 打开协议，1 隐私政策，2 用户协议 */
        void agreementClick(int flag);

        /** 拉取帮助中心内容 */
        void requestHelp(Activity activity, ICallback<String> callback);

        /** 以实名信息和设备信息向服务器换取人脸识别的 certifyId */
        void requestCertifyId(Activity activity, String idCard, String realName, String metaInfo, ICallback<String> callback);

        /** 人脸识别结束后向服务器查询最终结果，zimId 为 "1" 表示人脸 SDK 返回成功 */
        void requestRecognitionResult(Activity activity, String idCard, String realName, String metaInfo, String certifyId,
                                      String zimId, ICallback<RecognitionResult> callback);
    }
}
