/*
 * Turns the view's initial text into two cyan, non-underlined links over the last occurrence of
 * each bracketed agreement title, built once in the constructor. A tap reports a flag to the
 * callback held by FaceRecognitionManager, when one is set: 2 for the user agreement, 1 for the
 * privacy policy. Each link keeps its own pair of timestamps, so a tap within 600 ms of the
 * previous tap on the same link is dropped.
 */
package com.cynono.face.recognition.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.gamesdk.baselibs.utils.ResourceMan;
import com.cynono.face.recognition.manager.FaceRecognitionManager;

/**
 * 协议认证view
 */
public class AgreementView extends TextView {
    //阈值
    private static final long CLICK_INTERVAL = 600;

    //协议地址标识
    private static final int AGREEMENT_URL_FLAG_USER_PROTOCOL = 2;
    private static final int AGREEMENT_URL_FLAG_PRIVACY_POLICY = 1;
    //用户协议名称
    private static final String AGREEMENT_NAME_USER_PROTOCOL = "《用户协议》";
    //隐私政策名称
    private static final String AGREEMENT_NAME_PRIVACY_POLICY = "《隐私政策》";
    /**
     * Kept so the span drawing code can resolve the link colour by resource name.
     */
    private Context context;
    //连续点击上次点击事件
    private long protocolFirstClickTime = 0;
    /**
     * Each link has its own time pair, so tapping one link never suppresses a tap on the other.
     */
    private long protocolSecondClickTime;
    private long privacyFirstClickTime = 0;
    private long privacySecondClickTime;

    public AgreementView(Context context) {
        this(context, null);
    }

    public AgreementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // Only text present at construction, such as text from the layout attributes, gets links;
        // empty text leaves the view plain, and a later setText adds no links.
        if (TextUtils.isEmpty(getText().toString())) {
            return;
        }
        String agreementString = getText().toString();
        SpannableString agreementSpanString = new SpannableString(agreementString);
        /**
         * 用户协议
         */
        ClickableSpan userProtocolSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {

                try {
                    protocolSecondClickTime = System.currentTimeMillis();
                    // The first tap always passes because the start time is 0. A tap 400 ms after
                    // the previous one gives 400, which is not above 600, so it is skipped.
                    if ((protocolSecondClickTime - protocolFirstClickTime > CLICK_INTERVAL)) {
                        if (FaceRecognitionManager.getInstance().getFaceRecognitionCallback() != null) {
                            FaceRecognitionManager.getInstance().getFaceRecognitionCallback().agreementClick(AGREEMENT_URL_FLAG_USER_PROTOCOL);
                        }
                    }
                    // Updated even for a skipped tap, so the window runs from the latest tap: taps
                    // 500 ms apart keep being dropped.
                    protocolFirstClickTime = protocolSecondClickTime;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(ResourceMan.getColorId(context, "sq_h5_sdk_face_recognition_color_cyan")));
                ds.setUnderlineText(false);
            }
        };
        /**
         * 隐私政策
         */
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                try {
                    privacySecondClickTime = System.currentTimeMillis();
                    if ((privacySecondClickTime - privacyFirstClickTime > CLICK_INTERVAL)) {
                        if (FaceRecognitionManager.getInstance().getFaceRecognitionCallback() != null) {
                            FaceRecognitionManager.getInstance().getFaceRecognitionCallback().agreementClick(AGREEMENT_URL_FLAG_PRIVACY_POLICY);
                        }
                    }
                    privacyFirstClickTime = privacySecondClickTime;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(ResourceMan.getColorId(context, "sq_h5_sdk_face_recognition_color_cyan")));
                ds.setUnderlineText(false);
            }
        };
        //去除点击时的背景高亮
        setHighlightColor(Color.TRANSPARENT);
        // The text must contain both titles, because each span range starts at the result of
        // lastIndexOf.
        agreementSpanString.setSpan(userProtocolSpan, agreementString.lastIndexOf(AGREEMENT_NAME_USER_PROTOCOL), agreementString.lastIndexOf(AGREEMENT_NAME_USER_PROTOCOL) + AGREEMENT_NAME_USER_PROTOCOL.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        agreementSpanString.setSpan(privacyPolicySpan, agreementString.lastIndexOf(AGREEMENT_NAME_PRIVACY_POLICY), agreementString.lastIndexOf(AGREEMENT_NAME_PRIVACY_POLICY) + AGREEMENT_NAME_PRIVACY_POLICY.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        setText(agreementSpanString);
        setLinksClickable(true);
        // Without LinkMovementMethod, touches do not reach ClickableSpan.onClick.
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
