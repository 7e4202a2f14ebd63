/*
 * A title-less alert dialog. Chained setters store its title, message and button texts, and show()
 * writes them into the inflated views. Each button listener is attached when its setter is called.
 * A click does not dismiss the dialog by itself: the listener gets this dialog and BUTTON_POSITIVE
 * or BUTTON_NEGATIVE and must dismiss it if needed.
 */
package com.lanrato.h5gamessdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.gamesdk.baselibs.utils.ResourceMan;

/**
 * 弹窗提示框
 */
public class SQAlertDialog extends Dialog {
    private Context context;

    private View contentView;

    private TextView titleView;
    private TextView messageView;
    private TextView positiveButton;
    private TextView negativeButton;

    private String message;
    private String title;
    private String positiveText;
    private String negativeText;

    public SQAlertDialog(Context context, int theme, Context ctx) {
        super(context, theme);
        this.context = context;
        init();
    }

    public SQAlertDialog(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        // Must come before setContentView, since a window feature cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        contentView = LayoutInflater.from(context)
                .inflate(ResourceMan.getLayoutId(context, "sq_h5_sdk_dialog_alert"), null, false);
        titleView = contentView.findViewById(ResourceMan.getResourceId(context, "title"));
        messageView = contentView.findViewById(ResourceMan.getResourceId(context, "message"));
        negativeButton = contentView.findViewById(ResourceMan.getResourceId(context, "negative"));
        positiveButton = contentView.findViewById(ResourceMan.getResourceId(context, "positive"));

        setContentView(contentView);

        Window win = getWindow();
        // A transparent window background means only the inflated layout's own background is
        // drawn.
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public SQAlertDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public SQAlertDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * The listener may be null; the button then does nothing when clicked.
     */
    public SQAlertDialog setNegativeButton(String negative, final DialogInterface.OnClickListener listener) {
        this.negativeText = negative;

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != listener) {
                    listener.onClick(SQAlertDialog.this,DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });

        return this;
    }

    public SQAlertDialog setPositiveButton(String positive, final DialogInterface.OnClickListener listener) {
        this.positiveText = positive;

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != listener) {
                    listener.onClick(SQAlertDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
        return this;
    }

    @Override
    public void show() {
        // A null title hides the title view, while an empty string keeps it visible. Views hidden
        // here are not made visible again by later show() calls.
        if(title == null) {
            titleView.setVisibility(View.GONE);
        }else {
            titleView.setText(title);
        }

        messageView.setText(message);

        // A null negative text hides that button and leaves a single-button dialog. The positive
        // button is always shown, with positiveText.
        if(negativeText == null) {
            negativeButton.setVisibility(View.GONE);
        }else{
            negativeButton.setText(negativeText);
        }
        positiveButton.setText(positiveText);

        super.show();
    }

    /**
     * Resolves resources against the context given to the constructor.
     */
    public String getString(int res) {
        return context.getString(res);
    }

    public int getColor(int res) {
        return context.getResources().getColor(res);
    }
}
