/*
 * Runs the entry screen of a face verification flow: it shows the user's name, ID number and
 * account, waits for an agreement checkbox, then fetches a certifyId through the callback
 * registered with FaceRecognitionManager, starts the ZIMFacade liveness check and asks the same
 * callback for the final server result. That result is handed to RecognitionResultActivity with
 * startActivityForResult, and onActivityResult decides from the returned code whether this page
 * stays open for another try, logs the account out, or closes. Progress at each step is sent
 * through eventReport, and failure paths also call dataReport(0). A help dialog fetches its text
 * on first use and keeps it for later taps.
 */
package com.cynono.face.recognition.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.aliyunface.api.ZIMCallback;
import com.aliyun.aliyunface.api.ZIMFacade;
import com.aliyun.aliyunface.api.ZIMFacadeBuilder;
import com.aliyun.aliyunface.api.ZIMResponse;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.view.XToast;
import com.cynono.face.recognition.dialog.CommonDialog;
import com.cynono.face.recognition.dialog.DialogParams;
import com.cynono.face.recognition.manager.FaceRecognitionManager;
import com.cynono.face.recognition.network.ICallback;
import com.cynono.face.recognition.network.RecognitionResult;

import java.util.HashMap;

/**
 * 人脸识别主页面
 */
public class RecognitionMainActivity extends FragmentActivity {
    private final String TAG = RecognitionMainActivity.class.getSimpleName();

    /**
     * 用户实名认证，真实姓名key
     */
    public static final String USER_NAME_KEY = "USER_NAME_KEY";
    /**
     * 用户实名认证，身份证号码key
     */
    public static final String USER_ID_CARD_KEY = "USER_ID_CARD_KEY";
    /**
     * 用户账号
     */
    public static final String USER_ACCOUNT_KEY = "USER_ACCOUNT_KEY";

    /**
     * 用户真实姓名
     */
    private String userName;
    /**
     * 用户身份证号码
     */
    private String userIdCard;
    /**
     * 用户账号
     */
    private String userAccount;

    /**
     * 标题返回按钮
     */
    private ImageView ivBack;
    /**
     * 页面提示内容
     */
    private TextView tvHint;
    /**
     * 用户真实姓名
     */
    private TextView tvName;
    /**
     * 用户证件号码
     */
    private TextView tvIdCard;
    /**
     * 帮助
     */
    private TextView tvHelp;
    /**
     * 点击开始前同意的协议勾选框
     */
    private CheckBox cbAgree;
    /**
     * 开始人脸识别按钮
     */
    private Button btnStart;

    /**
     * 人脸识别帮助中心弹窗
     */
    private CommonDialog helpDialog;
    /**
     * 帮助中心内容
     */
    private String helpContent;

    /**
     * 获取certifyId失败时的弹窗
     */
    private CommonDialog failDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(ResourceMan.getLayoutId(this, "sq_h5_sdk_activity_recognition_main"));

        // initData must run before initView, because initView reads userAccount, userName and
        // userIdCard to fill the hint and the info rows.
        initData();
        initView();
    }

    /**
     * 数据初始化
     */
    private void initData() {
        // The registered callback may be absent, so each report here is guarded; with no callback
        // the page still opens but nothing is reported.
        if (FaceRecognitionManager.getInstance().getFaceRecognitionCallback() != null)
            FaceRecognitionManager.getInstance().getFaceRecognitionCallback().eventReport(18101, null);

        //融合SDK初始化
        try {
            // A failed install is reported with the exception message under "msg" and followed by
            // dataReport(0), but initialisation carries on and the page is still shown.
            ZIMFacade.install(this);
        } catch (Exception e) {
            e.printStackTrace();

            HashMap<String, String> content = new HashMap<>();
            content.put("msg", e.getMessage());
            if (FaceRecognitionManager.getInstance().getFaceRecognitionCallback() != null)
                FaceRecognitionManager.getInstance().getFaceRecognitionCallback().eventReport(18102, content);

            if (FaceRecognitionManager.getInstance().getFaceRecognitionCallback() != null)
                FaceRecognitionManager.getInstance().getFaceRecognitionCallback().dataReport(0);
        }

        // Any extra that was not supplied leaves its field null.
        Intent data = getIntent();
        if (data != null) {
            userName = data.getStringExtra(USER_NAME_KEY);
            userIdCard = data.getStringExtra(USER_ID_CARD_KEY);
            userAccount = data.getStringExtra(USER_ACCOUNT_KEY);
        } else {
            // With no intent all three fields stay null; the account is still made empty below, so
            // the hint can be built.
            if (FaceRecognitionManager.getInstance().getFaceRecognitionCallback() != null)
                FaceRecognitionManager.getInstance().getFaceRecognitionCallback().dataReport(0);
        }

        // Only the account needs a non-null value, because initView calls indexOf and length on
        // it; a null name or ID number is simply set as empty TextView text.
        if (userAccount == null)
            userAccount = "";
    }

    /**
     * 视图初始化
     */
    private void initView() {
        /*-----------------------------返回按钮-----------------------------*/
        ivBack = (ImageView) findViewById(ResourceMan.getResourceId(this, "iv_recognition_title_back"));
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page is finished first and the back event is reported afterwards, the same
                // pair of calls that onBackPressed makes.
                RecognitionMainActivity.this.finish();
                if (FaceRecognitionManager.getInstance().getFaceRecognitionCallback() != null) {
                    FaceRecognitionManager.getInstance().getFaceRecognitionCallback().eventReport(18103, null);
                    FaceRecognitionManager.getInstance().getFaceRecognitionCallback().recognitionBack();
                }
            }
        });

        /*-----------------------------提示语-----------------------------*/
        tvHint = (TextView) findViewById(ResourceMan.getResourceId(this, "tv_recognition_main_hint"));
        //设置提示语中账号的颜色为青色
        String hint = getString(ResourceMan.getStringId(this, "sq_h5_sdk_face_recognition_start_hint"), userAccount);
        SpannableStringBuilder spannable = new SpannableStringBuilder(hint);
        // Colours the first place the account appears in the formatted hint. For a hint of
        // "Account abc is not verified" with account "abc", start is 8 and the span covers 8 to
        // 11; with an empty account, start is 0 and the span has zero length, so nothing is
        // coloured.
        int start = hint.indexOf(userAccount);
        ForegroundColorSpan colorSpanAccount = new ForegroundColorSpan(getResources().getColor(ResourceMan.getColorId(this, "sq_h5_sdk_face_recognition_color_cyan")));
        spannable.setSpan(colorSpanAccount, start, start + userAccount.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvHint.setText(spannable);

        /*-----------------------------用户信息-----------------------------*/
        //姓名
        tvName = (TextView) findViewById(ResourceMan.getResourceId(this, "tv_recognition_main_name"));
        tvName.setText(userName);
        //身份证
        tvIdCard = (TextView) findViewById(ResourceMan.getResourceId(this, "tv_recognition_main_id"));
        tvIdCard.setText(userIdCard);

        /*-----------------------------帮助中心-----------------------------*/
        tvHelp = (TextView) findViewById(ResourceMan.getResourceId(this, "tv_recognition_title_help"));
        tvHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping help either shows the cached text at once or fetches it first; see
                // handleHelpDialog.
                handleHelpDialog();
            }
        });

        /*-----------------------------协议-----------------------------*/
        cbAgree = (CheckBox) findViewById(ResourceMan.getResourceId(this, "cb_recognition_main_agree"));

        /*-----------------------------开始识别按钮-----------------------------*/
        btnStart = (Button) findViewById(ResourceMan.getResourceId(this, "btn_recognition_main_start"));
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startRecognition();
            }
        });
    }

    /**
     * 开始人脸识别过程
     */
    private void startRecognition() {
        HashMap<String, String> content = new HashMap<>();
        // The checkbox state is reported on every tap, whether or not it is ticked, before the
        // flow decides whether to continue.
        content.put("msg", cbAgree.isChecked() ? getString(ResourceMan.getStringId(this, "sq_h5_sdk_face_recognition_event_agreement_agree")) : getString(ResourceMan.getStringId(this, "sq_h5_sdk_face_recognition_event_agreement_disagree")));
        if (FaceRecognitionManager.getInstance().getFaceRecognitionCallback() != null)
            FaceRecognitionManager.getInstance().getFaceRecognitionCallback().eventReport(18104, content);

        if (cbAgree.isChecked()) {//已经勾选授权人脸识别协议，则可以开始人脸识别
            // A ticked box is the only way into initRecognition; an unticked box just shows a
            // toast and the flow stops.
            initRecognition();
        } else {//提示需要同意用户隐私协议
            XToast.show(this, ResourceMan.getStringId(this, "sq_h5_sdk_face_recognition_agreement_agree"));
        }
    }

    /**
     * 初始化人脸识别sdk
     */
    private void initRecognition() {
        // Without a callback there is no way to get a certifyId, so a tap on start does nothing at
        // all and shows no message.
        if (FaceRecognitionManager.getInstance().getFaceRecognitionCallback() == null) {
            return;
        }
        // metaInfo is kept final because it is sent twice: with the certifyId request and later
        // with the result query in handleRecognitionResult.
        final String metaInfo = ZIMFacade.getMetaInfos(getApplication());

        //去服务器获取融合活体人脸识别所需的certifyId
        FaceRecognitionManager.getInstance().getFaceRecognitionCallback().requestCertifyId(this, userIdCard, userName, metaInfo, new ICallback<String>() {
            @Override
            public void onSuccess(final String certifyId) {
                Logger.i(TAG, "initRecognition(),\u5f00\u59cb\u4eba\u8138\u8bc6\u522b\uff0ccertifyId=" + certifyId);

                // The certifyId is reported before the verify screen opens, so a later code can be
                // matched to the certifyId that produced it.
                HashMap<String, String> content = new HashMap<>();
                content.put("certifyId", certifyId);
                FaceRecognitionManager.getInstance().getFaceRecognitionCallback().eventReport(18105, content);

                // 通过ZIMFacadeBuilder.create获取融合活体中控对象
                ZIMFacade zimFacade = ZIMFacadeBuilder.create(RecognitionMainActivity.this);

                //调用verify方法启动融合刷脸中控界面，传入服务器生成的certifyId和ZIMCallback对象
                zimFacade.verify(certifyId, false, new ZIMCallback() {
                    // Receives the outcome of the verify screen, logs it and reports the code with
                    // the reason text. Code 1003 returns at once and never reaches
                    // handleRecognitionResult. Every other code, 1000 included, goes on to the
                    // server result query. The handler returns true on both paths.
                    @Override
                    public boolean response(ZIMResponse zimResponse) {
                        //code == 1000 成功，其它均为失败
                        Logger.i(TAG, "initRecognition(),\u8bc6\u522b\u7ed3\u679c:code=" + zimResponse.code
                                + ",msg=" + zimResponse.msg + ",reason=" + zimResponse.reason
                                + ",deviceToken=" + zimResponse.deviceToken);

                        HashMap<String, String> content = new HashMap<>();
                        content.put("code", zimResponse.code + "");
                        content.put("msg", zimResponse.reason);
                        FaceRecognitionManager.getInstance().getFaceRecognitionCallback().eventReport(18107, content);

                        if (zimResponse.code == 1003) {
                            return true;
                        } else {
                            handleRecognitionResult(metaInfo, certifyId, zimResponse.code);
                        }
                        return true;
                    }
                });
            }

            @Override
            public void onFail(String message) {
                // The dialog is built once and then reconfigured with the new message on each
                // failure, so repeated failures never stack up several dialogs.
                if (failDialog == null) {
                    failDialog = new CommonDialog(RecognitionMainActivity.this);
                }
                failDialog.setTitle(getString(ResourceMan.getStringId(RecognitionMainActivity.this, "sq_h5_sdk_face_recognition_title")))
                        .setMessage(message)
                        .setConfirmContent(getString(ResourceMan.getStringId(RecognitionMainActivity.this, "sq_h5_sdk_face_recognition_retry")))
                        .setCancelContent(getString(ResourceMan.getStringId(RecognitionMainActivity.this, "sq_h5_sdk_face_recognition_contact_service")))
                        .setHelpVisible(false)
                        .setConfirmClickListener(new DialogParams.IConfirmClickListener() {
                            @Override
                            public void onClickListener(CommonDialog dialog) {
                                // Retry goes back through startRecognition rather than
                                // initRecognition, so the agreement event is reported again and
                                // the checkbox is checked again before a new certifyId is
                                // requested.
                                failDialog.dismiss();
                                startRecognition();
                            }
                        })
                        .setCancelClickListener(new DialogParams.ICancelClickListener() {
                            @Override
                            public void onClickListener(CommonDialog dialog) {
                                // Here the callback is used without a null check; initRecognition
                                // has already returned early when it was null.
                                failDialog.dismiss();
                                //联系客服
                                FaceRecognitionManager.getInstance().getFaceRecognitionCallback().serviceClick(RecognitionMainActivity.this);
                            }
                        })
                        .show();

                // The failure is reported after the dialog is shown, and dataReport(0) follows it.
                HashMap<String, String> content = new HashMap<>();
                content.put("msg", message);
                FaceRecognitionManager.getInstance().getFaceRecognitionCallback().eventReport(18106, content);

                FaceRecognitionManager.getInstance().getFaceRecognitionCallback().dataReport(0);
            }
        });
    }

    /**
     * 人脸识别结束之后，去服务器查询最终人脸识别结果
     */
    private void handleRecognitionResult(String metaInfo, final String certifyId, int zimResponseCode) {
        //根据人脸识别结果确定上报给服务器的状态
        String zimId = "0";
        // Maps the verify code to the flag sent to the server. Code 1000 sends "1"; any other code
        // that gets here, for example 1001, sends "0". Code 1003 never gets here.
        if (zimResponseCode == 1000) {//人脸识别成功，则传给服务器zimId=1
            zimId = "1";
        }

        FaceRecognitionManager.getInstance().getFaceRecognitionCallback().requestRecognitionResult(this, userIdCard, userName, metaInfo, certifyId, zimId, new ICallback<RecognitionResult>() {
            @Override
            public void onSuccess(RecognitionResult data) {
                Logger.i(TAG, "handleRecognitionResult(),\u4eba\u8138\u8bc6\u522b\u7ed3\u679c\u67e5\u8be2\u6210\u529f\uff0ccertifyId="+certifyId);

                HashMap<String, String> content = new HashMap<>();
                content.put("code", data.getCode() + "");
                content.put("msg", data.getMessage());
                FaceRecognitionManager.getInstance().getFaceRecognitionCallback().eventReport(18108, content);

                // Only server codes 1 and 101 skip dataReport(0). A code such as 2 is reported
                // here, then shown on the result page as the "other" case.
                if (data.getCode() != 1 && data.getCode() != 101) {
                    FaceRecognitionManager.getInstance().getFaceRecognitionCallback().dataReport(0);
                }

                Intent intent = new Intent(RecognitionMainActivity.this, RecognitionResultActivity.class);
                // The result page picks its icon, message and buttons from this code; the request
                // code 1000 is not checked in onActivityResult.
                intent.putExtra("RECOGNITION_RESULT_KEY_CODE", data.getCode());
                intent.putExtra("RECOGNITION_RESULT_KEY_MESSAGE", data.getMessage());
                startActivityForResult(intent, 1000);
            }

            @Override
            public void onFail(String message) {
                Logger.i(TAG, "handleRecognitionResult(),\u4eba\u8138\u8bc6\u522b\u7ed3\u679c\u67e5\u8be2\u5931\u8d25\uff0cmessage=" + message);

                HashMap<String, String> content = new HashMap<>();
                content.put("msg", message);
                FaceRecognitionManager.getInstance().getFaceRecognitionCallback().eventReport(18109, content);

                Intent intent = new Intent(RecognitionMainActivity.this, RecognitionResultActivity.class);
                // A failed query passes code -1, which the result page shows through its "other"
                // branch with retry and contact buttons.
                intent.putExtra("RECOGNITION_RESULT_KEY_CODE", -1);
                intent.putExtra("RECOGNITION_RESULT_KEY_MESSAGE", message);
                startActivityForResult(intent, 1000);

                FaceRecognitionManager.getInstance().getFaceRecognitionCallback().dataReport(0);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super finishes the page first; the back event and recognitionBack are then sent just as
        // for the title back button.
        super.onBackPressed();

        if (FaceRecognitionManager.getInstance().getFaceRecognitionCallback() != null) {
            FaceRecognitionManager.getInstance().getFaceRecognitionCallback().eventReport(18103, null);
            FaceRecognitionManager.getInstance().getFaceRecognitionCallback().recognitionBack();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i(TAG, "onActivityResult()\uff1aresultCode=" + resultCode);
        // Code 1001 comes from the result page's retry button; this page stays open so the user
        // can tap start again. super is called only on this path.
        if (1001 == resultCode) {//重新操作
            super.onActivityResult(requestCode, resultCode, data);
        } else if (1003 == resultCode) {//退出当前账号
            if (FaceRecognitionManager.getInstance().getFaceRecognitionCallback() != null)
                FaceRecognitionManager.getInstance().getFaceRecognitionCallback().logoutClick();
            finish();
        } else {
            //其他结果码，则关闭当前页面
            finish();
        }
    }

    /**
     * 处理帮助中心弹窗
     */
    private void handleHelpDialog() {
        // Whatever the fetch returns is cached, and that includes the failure message, so a failed
        // fetch with a non-empty message shows that message on every later tap without trying
        // again. An empty result leaves the cache empty, so the next tap fetches again. With no
        // callback, nothing is shown.
        if (TextUtils.isEmpty(helpContent)) {//本地没有缓存的帮助中心内容，则去拉取帮助中心内容
            if (FaceRecognitionManager.getInstance().getFaceRecognitionCallback() != null) {
                FaceRecognitionManager.getInstance().getFaceRecognitionCallback().requestHelp(this, new ICallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        helpContent = data;
                        showHelpDialog();
                    }

                    @Override
                    public void onFail(String message) {
                        helpContent = message;
                        showHelpDialog();
                    }
                });
            }
        } else {//直接使用缓存的帮助中心内容弹窗
            showHelpDialog();
        }
    }

    /**
     * 展示帮助中心弹窗
     */
    private void showHelpDialog() {
        // One dialog instance is reused, and its content is set again on every show.
        if (helpDialog == null) {
            helpDialog = new CommonDialog(RecognitionMainActivity.this);
        }
        helpDialog.setTitle(getString(ResourceMan.getStringId(RecognitionMainActivity.this, "sq_h5_sdk_face_recognition_dialog_common_question_title")))
                .setMessage(helpContent)
                .setConfirmContent(getString(ResourceMan.getStringId(RecognitionMainActivity.this, "sq_h5_sdk_face_recognition_dialog_know")))
                .setButtonType(DialogParams.ButtonType.ONLY_CONFIRM)
                .setHelpVisible(false)
                .setConfirmClickListener(new DialogParams.IConfirmClickListener() {
                    @Override
                    public void onClickListener(CommonDialog dialog) {
                        helpDialog.dismiss();
                    }
                })
                .show();
    }

}
