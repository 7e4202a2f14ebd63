/*
 * Looks up resource ids by name in the app's own package through Resources.getIdentifier. Each
 * public method fixes the resource type, and a miss, a null context or a null or empty name all
 * yield 0.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;

/**
 * 按名称查找资源 id（getIdentifier），找不到时返回 0。
 */
public class ResourceMan {

    private static int getId(Context context, String name, String type) {
        if (context == null || name == null || name.isEmpty()) {
            return 0;
        }
        // The package searched is the context's package name. Callers must treat 0 as "not found"
        // before using the id, as SDKUtil.showToastById does.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getResourceId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getColorId(Context context, String name) {
        return getId(context, name, "color");
    }

    public static int getDimenId(Context context, String name) {
        return getId(context, name, "dimen");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getArrayId(Context context, String name) {
        return getId(context, name, "array");
    }
}
