/*
 * Renders a view into a new ARGB bitmap, and first measures and lays the view out when it has no
 * size yet.
 */
package com.gamesdk.baselibs.images;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 位图工具。
 */
public class BitmapUtils {

    /**
     * 把视图绘制成位图；视图尚未布局时先按其布局参数测量、布局。
     */
    public static Bitmap convertViewToBitmap(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            // UNSPECIFIED lets the view take the size it wants, with no parent limits.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Clamping to 1 keeps createBitmap from throwing when the view still measures zero.
        int width = Math.max(1, view.getWidth());
        int height = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
