/*
 * Shows the outcome of a face verification from the code and message passed in by
 * RecognitionMainActivity. It picks one of three layouts: success for code 1, failure for code
 * 101, and any other code for timeout or unknown errors. An empty message is replaced by a default
 * text for that layout. Each button reports an event, sets a result code (1001 retry, 1002 back to
 * game, 1003 exit account) and finishes, and RecognitionMainActivity.onActivityResult acts on that
 * code. The back key is turned off, so the page can only be left through these buttons.
 */
package com.cynono.face.recognition.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.cynono.face.recognition.manager.FaceRecognitionManager;

/**
 * 人脸识别结果页面
 */
public class RecognitionResultActivity extends FragmentActivity {
    private final String TAG = RecognitionResultActivity.class.getSimpleName();

    /**
     * 人脸识别结果
     */
    private int recognitionResultCode;
    /**
     * When this is empty, each result branch replaces it with its own default text before showing
     * it.
     */
    private String recognitionResultMessage;

    /**
     * 人脸识别成功、失败提示图标
     */
    private ImageView ivIcon;
    /**
     * 人脸识别成功、失败提示文案
     */
    private TextView tvMessage;
    /**
     * 人脸识别失败提示布局
     */
    private LinearLayout llFailed;
    /**
     * 重试
     */
    private Button btnRetry;
    /**
     * 进入游戏
     */
    private Button btnBackGame;
    /**
     * 退出账号
     */
    private Button btnExitAccount;
    /**
     * 联系客服
     */
    private TextView tvContactService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(ResourceMan.getLayoutId(this, "sq_h5_sdk_activity_recognition_result"));

        initData();
        // initView must run before refreshResult, which sets images, text and visibility on the
        // views found there.
        initView();
        refreshResult();
    }

    /**
     * 数据初始化
     */
    private void initData() {
        if (FaceRecognitionManager.getInstance().getFaceRecognitionCallback() != null)
            FaceRecognitionManager.getInstance().getFaceRecognitionCallback().eventReport(18201, null);
        Intent data = getIntent();
        if (data != null) {
            // A missing code becomes -1. With no intent at all the field keeps its default 0.
            // Either value falls into the "other" branch of refreshResult.
            recognitionResultCode = data.getIntExtra("RECOGNITION_RESULT_KEY_CODE", -1);
            recognitionResultMessage = data.getStringExtra("RECOGNITION_RESULT_KEY_MESSAGE");
        } else if (FaceRecognitionManager.getInstance().getFaceRecognitionCallback() != null) {
            FaceRecognitionManager.getInstance().getFaceRecognitionCallback().dataReport(0);
        }
        Logger.i(TAG, "initData(),\u4eba\u8138\u8bc6\u522b\u7ed3\u679c\u521d\u59cb\u5316\uff0crecognitionResultCode=" + recognitionResultCode + ",recognitionResultMessage=" + recognitionResultMessage);
    }

    /**
     * 视图初始化
     */
    private void initView() {
        /*-----------------------------识别结果，提示图标和内容-----------------------------*/
        ivIcon = (ImageView) findViewById(ResourceMan.getResourceId(this, "iv_recognition_result_icon"));
        tvMessage = (TextView) findViewById(ResourceMan.getResourceId(this, "tv_recognition_result_message"));
        llFailed = (LinearLayout) findViewById(ResourceMan.getResourceId(this, "ll_recognition_result_failed"));

        /*-----------------------------重新操作-----------------------------*/
        btnRetry = (Button) findViewById(ResourceMan.getResourceId(this, "btn_recognition_result_retry"));
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FaceRecognitionManager.getInstance().getFaceRecognitionCallback() != null)
                    FaceRecognitionManager.getInstance().getFaceRecognitionCallback().eventReport(18203, null);
                // 1001 tells RecognitionMainActivity to stay open so the user can start again.
                setResult(1001);
                RecognitionResultActivity.this.finish();
            }
        });

        /*-----------------------------返回游戏-----------------------------*/
        btnBackGame = (Button) findViewById(ResourceMan.getResourceId(this, "btn_recognition_result_back_game"));
        btnBackGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FaceRecognitionManager.getInstance().getFaceRecognitionCallback() != null)
                    FaceRecognitionManager.getInstance().getFaceRecognitionCallback().eventReport(18202, null);
                // 1002 falls into the last branch of RecognitionMainActivity.onActivityResult, so
                // the main page closes as well.
                setResult(1002);
                RecognitionResultActivity.this.finish();
            }
        });

        /*-----------------------------退出当前账号-----------------------------*/
        btnExitAccount = (Button) findViewById(ResourceMan.getResourceId(this, "btn_recognition_result_exit_account"));
        btnExitAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FaceRecognitionManager.getInstance().getFaceRecognitionCallback() != null)
                    FaceRecognitionManager.getInstance().getFaceRecognitionCallback().eventReport(18204, null);
                // 1003 makes RecognitionMainActivity call logoutClick and then close.
                setResult(1003);
                RecognitionResultActivity.this.finish();
            }
        });

        /*-----------------------------联系客服-----------------------------*/
        tvContactService = (TextView) findViewById(ResourceMan.getResourceId(this, "tv_recognition_result_contact_service"));
        tvContactService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other buttons, contact service does nothing at all without a
                // callback, because the callback itself handles the click.
                if (FaceRecognitionManager.getInstance().getFaceRecognitionCallback() == null)
                    return;
                FaceRecognitionManager.getInstance().getFaceRecognitionCallback().eventReport(18205, null);
                FaceRecognitionManager.getInstance().getFaceRecognitionCallback().serviceClick(RecognitionResultActivity.this);
            }
        });
    }

    /**
     * 刷新识别结果
     */
    private void refreshResult() {
        // Example: a server code of 2 or the query failure code -1 is neither 1 nor 101, so
        // recognitionOther shows it.
        if (1 == recognitionResultCode) {//认证通过
            recognitionSuccess();
        } else if (101 == recognitionResultCode) {//认证失败
            recognitionFail();
        } else {//其他情况
            recognitionOther();
        }
    }

    /**
     * 人脸识别成功
     */
    private void recognitionSuccess() {
        if (TextUtils.isEmpty(recognitionResultMessage)) {
            recognitionResultMessage = getString(ResourceMan.getStringId(this, "sq_h5_sdk_face_recognition_result_success"));
        }
        ivIcon.setImageDrawable(getResources().getDrawable(ResourceMan.getDrawableId(this, "sq_h5_sdk_icon_recognition_success")));
        tvMessage.setText(recognitionResultMessage);
        llFailed.setVisibility(View.GONE);
        btnRetry.setVisibility(View.GONE);
        btnBackGame.setVisibility(View.VISIBLE);
        btnExitAccount.setVisibility(View.GONE);
        // INVISIBLE hides the link but keeps its space in the layout, unlike the GONE buttons.
        tvContactService.setVisibility(View.INVISIBLE);
    }

    /**
     * 人脸识别失败
     */
    private void recognitionFail() {
        if (TextUtils.isEmpty(recognitionResultMessage)) {
            recognitionResultMessage = getString(ResourceMan.getStringId(this, "sq_h5_sdk_face_recognition_result_fail"));
        }
        ivIcon.setImageDrawable(getResources().getDrawable(ResourceMan.getDrawableId(this, "sq_h5_sdk_icon_recognition_failed")));
        tvMessage.setText(recognitionResultMessage);
        // Only the failure case shows the extra failure layout and offers all three actions:
        // retry, exit account and contact service.
        llFailed.setVisibility(View.VISIBLE);
        btnRetry.setVisibility(View.VISIBLE);
        btnBackGame.setVisibility(View.GONE);
        btnExitAccount.setVisibility(View.VISIBLE);
        tvContactService.setVisibility(View.VISIBLE);
    }

    /**
     * 其他失败情况：超时失败 、未知原因失败
     */
    private void recognitionOther() {
        if (TextUtils.isEmpty(recognitionResultMessage)) {
            recognitionResultMessage = getString(ResourceMan.getStringId(this, "sq_h5_sdk_face_recognition_network_certify_result_fail"));
        }
        ivIcon.setImageDrawable(getResources().getDrawable(ResourceMan.getDrawableId(this, "sq_h5_sdk_icon_recognition_time_out")));
        tvMessage.setText(recognitionResultMessage);
        // Unlike the failure case, this one shows retry but no exit account button.
        llFailed.setVisibility(View.GONE);
        btnRetry.setVisibility(View.VISIBLE);
        btnBackGame.setVisibility(View.GONE);
        btnExitAccount.setVisibility(View.GONE);
        tvContactService.setVisibility(View.VISIBLE);
    }

    /**
     * With the back key turned off, this page can only be closed by a button, and each button sets
     * a result code first.
     */
    @Override
    public void onBackPressed() {
        //返回键不可用
    }

}
