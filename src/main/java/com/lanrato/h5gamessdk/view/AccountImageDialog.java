/*
 * Shows a non-cancelable dialog with an account and password, then captures the dialog window as a
 * bitmap, saves it to a file and adds it to the gallery. showDialog shows the window and posts the
 * capture to mHandler. The result comes back to the same handler as MSG_OK with the saved path, or
 * as MSG_ERROR, and the handler sets the title's icon, color and text through setTipsState. The
 * views and the handler exist only after onCreate, which Dialog runs on the first show.
 */
package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.images.BitmapUtils;
import com.gamesdk.baselibs.images.FileUtils;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 保存账号截图弹窗
 */

public class AccountImageDialog extends BaseDialog implements View.OnClickListener{
    private static final int MSG_OK  =  100;
    private static final int MSG_ERROR = -100;

    private View rootView;
    private View okView;
    private View logoView;
    private SQIconTextView titleTextView;
    private TextView accountTextView;
    private TextView pwdTextView;

    /**
     * Built in onCreate; showDialog calls show() before posting to it, and that is what makes it
     * non-null on the first call.
     */
    private Handler mHandler;
    private Context mContext;

    public static final int STATE_SAVE_OK = 1;
    public static final int STATE_SAVE_ERROR =  -1;

    private DialogDismissCallback dismissListn;

    /**
     * The style is looked up from the SDK dialog style resource name.
     */
    public AccountImageDialog(Context context) {
        super(context,
                ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
        mContext = context;
    }

    public AccountImageDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setContentView(rootView);

        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Receives the capture result. On MSG_OK, msg.obj is the saved path. The tips switch to
        // success before the path is checked, and an empty path then only shows a toast asking for
        // storage permission.
        mHandler =  new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if(msg.what == MSG_OK) {
                    String path = (String) msg.obj;
                    Logger.i("保存截图成功:" + path);
                    setTipsState(STATE_SAVE_OK);

                    if(TextUtils.isEmpty(path)) {
                        CommonUtils.showToast(getContext(), "图片保存失败，请开启[存储权限]后重试!");
                        return false;
                    }
                    try {
                        // Keeps everything from the last separator on, including the separator
                        // itself: "/storage/pics/a.png" gives "/a.png", which is passed as the
                        // gallery title.
                        String fileName = path.substring(path.lastIndexOf(File.separator));
                        Logger.d("onImageLoaded ，fileName：" + fileName);
                        // Copies the saved image into MediaStore. Failures are only printed, so
                        // the scan broadcast below still runs.
                        MediaStore.Images.Media.insertImage(getContext().getApplicationContext().getContentResolver(),
                                path, fileName, null);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        getContext().getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+path)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    // MSG_ERROR, or any other what value, switches the tips to the failure state.
                    Logger.i("帐号截图自动保存失败，请手动截屏保存！");
                    setTipsState(STATE_SAVE_ERROR);
                }
                return true;
            }
        });
    }

    /**
     * Works only once onCreate has inflated the views; before that the values are dropped, not
     * stored.
     */
    public void setAccountInfo(String account, String pass) {
        if(null != accountTextView && null != pwdTextView) {
            accountTextView.setText(account);
            pwdTextView.setText(pass);
        }
    }

    /**
     * Ignored until the views exist, and a later setTipsState call overwrites this text.
     */
    public void setTips(String tips){
        if(null != titleTextView ) {
            titleTextView.setText(tips);
        }
    }
    /**
     * Inflates the layout named by the SDK resource mapping and finds children by resource name.
     * The logo is made INVISIBLE, so it keeps its space, when AccountManager says not to show it.
     */
    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(
                ResourceMan.getLayoutId(getContext(), SDKAppManager.getInstance().getResName("SDK_DIALOG_SAVE_ACCOUNT")), null, false);

        titleTextView = (SQIconTextView)findView("text_dialog_title");
        accountTextView = (TextView) findView("text_save_account_account");
        pwdTextView = (TextView) findView("text_save_account_pwd");
        okView = findView("btn_ok");
        logoView = findView("logo");
        logoView.setVisibility(AccountManager.getInstance().isShowLogo() ? View.VISIBLE : View.INVISIBLE);
        okView.setOnClickListener(this);

        setCanceledOnTouchOutside(false);
    }

    /**
     * Resolves the id by name against the root view's context, so it needs rootView inflated
     * first.
     */
    private View findView(String res) {
        return rootView.findViewById(ResourceMan.getResourceId(rootView.getContext(), res));
    }

    @Override
    public void onClick(View v) {
        if(v == okView) {
            this.pop();
        }
    }

    /**
     * Calls the callback before dismiss(), so the listener runs while the dialog is still showing.
     */
    private void pop() {
        if(null != dismissListn) {
            dismissListn.onDismiss();
        }
        dismiss();
    }

    /**
     * Maps a state to drawable, color and string ids and applies them to the title. Callers must
     * pass STATE_SAVE_OK or STATE_SAVE_ERROR; any other value leaves all three ids at -1 for the
     * lookups below.
     */
    public void setTipsState(int state) {
        int resIc =  -1;
        int resTextColor = -1;
        int resText = -1;

        switch (state) {
            case STATE_SAVE_OK:
                resIc = ResourceMan.getDrawableId(getContext(), "sq_h5_sdk_account_save_success");
                resTextColor = ResourceMan.getColorId(getContext(), "sq_h5_sdk_account_save_success_label_text_color");
                resText = ResourceMan.getStringId(getContext(), "sq_h5_sdk_account_save_success");
                break;
            case STATE_SAVE_ERROR:
                resIc = ResourceMan.getDrawableId(getContext(), "sq_h5_sdk_account_save_fail");
                resTextColor = ResourceMan.getColorId(getContext(), "sq_h5_sdk_account_save_fail_label_text_color");
                resText = ResourceMan.getStringId(getContext(), "sq_h5_sdk_account_save_fail");
                break;
         }

        if(null != titleTextView) {
            Resources  res = getContext().getResources();
            Drawable drawable = res.getDrawable(resIc);
            titleTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            titleTextView.setTextColor(res.getColor(resTextColor));
            titleTextView.setText(resText);
        }
    }

    /**
     * If the dialog is already showing, show() is skipped but another capture is still queued.
     */
    public void showDialog() {
        if(!isShowing()) {
            show();
        }

        // Posting delays the capture until the queue reaches it, after show() returns. The
        // handler's Callback does not see posted Runnables, so the result goes back as a separate
        // Message.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.i("开始处理保存图片逻辑");


                    try{
                        FileUtils fileUtils = new FileUtils(mContext);
                        // Draws the window's decor view, so the image holds the whole dialog as it
                        // is drawn.
                        Bitmap mPicturebmp = BitmapUtils.convertViewToBitmap(getWindow().getDecorView());

                        // The name is the app name, a fixed label and the current millis, so saves
                        // made in different milliseconds get different names.
                        String fileName = CommonUtils.getAppName(getContext()) + "_帐号截图" + System.currentTimeMillis();
                        String savedFile = fileUtils.saveBitmap(fileName, mPicturebmp);
                        Message message =  new Message();
                        // An empty path from saveBitmap counts as failure. The path is attached
                        // either way, but the MSG_ERROR branch ignores it.
                        if(!TextUtils.isEmpty(savedFile)) {
                            message.what = MSG_OK;
                        }else{
                            message.what = MSG_ERROR;
                        }
                        message.obj = savedFile;
                        mHandler.sendMessage(message);
                    }catch (Exception e) {
                        e.printStackTrace();
                        // An exception during capture or save reports failure with no path.
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }

            }
        });
    }

    public interface DialogDismissCallback{
        void onDismiss();
    }
}
