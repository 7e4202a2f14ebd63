/*
 * Keeps a full-screen Activity's content above the soft keyboard. On each global layout it sets
 * the content child's height to the visible frame's bottom when the keyboard shows, and restores
 * it when the keyboard hides. assistActivity must run after setContentView, because it attaches to
 * the first child of android.R.id.content and does nothing when there is none. The registered
 * layout listener is what keeps the instance reachable.
 */
package com.gamesdk.baselibs.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏 Activity 弹出软键盘时 adjustResize 不生效（Android issue 5497）的处理：
 * 按可见区域高度调整内容视图高度。
 */
public class AndroidBug5497Workaround {

    private final View childOfContent;
    private final FrameLayout.LayoutParams frameLayoutParams;
    /**
     * The last visible bottom seen. It starts at 0, so the first layout pass always runs the
     * resize check.
     */
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        frameLayoutParams = childOfContent == null ? null : (FrameLayout.LayoutParams) childOfContent.getLayoutParams();
        if (childOfContent == null) {
            return;
        }
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        int usableHeightSansKeyboard = childOfContent.getRootView().getHeight();
        int heightDifference = usableHeightSansKeyboard - usableHeightNow;
        // A shrink of more than a quarter of the root height is taken as the keyboard. A root of
        // 2000 with a visible bottom of 1200 gives a difference of 800 > 500, so the height
        // becomes 1200. A 100 px change instead restores MATCH_PARENT.
        if (heightDifference > usableHeightSansKeyboard / 4) {
            frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
        } else {
            frameLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        }
        childOfContent.requestLayout();
        usableHeightPrevious = usableHeightNow;
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        // Returns bottom rather than height(), so an inset at the top of the frame is not
        // subtracted.
        return r.bottom;
    }
}
