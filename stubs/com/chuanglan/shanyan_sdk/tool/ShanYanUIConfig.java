// Stand-in for the Shanyan one-key login SDK's ShanYanUIConfig (com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig):
// not the real SDK; it holds the authorization page settings given to its builder and the custom views added to
// the page with their tap listeners. The stand-in shows no page; OneKeyLoginManager logs the settings.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the real SDK, which lays out its authorization page from these settings, this stub only
 * keeps them in a map and a list so that toString can print them for OneKeyLoginManager to log.
 */
public class ShanYanUIConfig {
    private final Map<String, Object> values;
    private final List<CustomView> customViews;

    private ShanYanUIConfig(Builder builder) {
        values = new LinkedHashMap<>(builder.values);
        customViews = new ArrayList<>(builder.customViews);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("{");
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            text.append(e.getKey()).append('=').append(v instanceof Object[] ? Arrays.toString((Object[]) v) : v).append(", ");
        }
        return text.append("customViews=").append(customViews).append('}').toString();
    }

    /** A view added to the page; finish says whether a tap on it closes the page. */
    private static final class CustomView {
        final View view;
        final boolean finish;
        final boolean type;
        final ShanYanCustomInterface listener;

        CustomView(View view, boolean finish, boolean type, ShanYanCustomInterface listener) {
            this.view = view;
            this.finish = finish;
            this.type = type;
            this.listener = listener;
        }

        @Override
        public String toString() {
            return view + "(finish=" + finish + ", type=" + type + ", listener=" + listener + ")";
        }
    }

    public static class Builder {
        private final Map<String, Object> values = new LinkedHashMap<>();
        private final List<CustomView> customViews = new ArrayList<>();

        public Builder setBackPressedAvailable(boolean available) {
            values.put("backPressedAvailable", available);
            return this;
        }

        public Builder setAuthBGImgPath(Drawable drawable) {
            values.put("authBGImgPath", drawable);
            return this;
        }

        public Builder setDialogTheme(boolean isDialog, int width, int height, int offsetX, int offsetY, boolean isBottom) {
            values.put("dialogTheme", new Object[]{isDialog, width, height, offsetX, offsetY, isBottom});
            return this;
        }

        public Builder setActivityTranslateAnim(String enterAnim, String exitAnim) {
            values.put("activityTranslateAnim", new Object[]{enterAnim, exitAnim});
            return this;
        }

        public Builder setLogoImgPath(Drawable drawable) {
            values.put("logoImgPath", drawable);
            return this;
        }

        public Builder setLogoWidth(int width) {
            values.put("logoWidth", width);
            return this;
        }

        public Builder setLogoHeight(int height) {
            values.put("logoHeight", height);
            return this;
        }

        public Builder setLogoOffsetY(int offsetY) {
            values.put("logoOffsetY", offsetY);
            return this;
        }

        public Builder setLogoHidden(boolean hidden) {
            values.put("logoHidden", hidden);
            return this;
        }

        public Builder setAuthNavHidden(boolean hidden) {
            values.put("authNavHidden", hidden);
            return this;
        }

        public Builder setNumberColor(int color) {
            values.put("numberColor", color);
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            values.put("numFieldOffsetY", offsetY);
            return this;
        }

        public Builder setNumberSize(int size) {
            values.put("numberSize", size);
            return this;
        }

        public Builder setNumberBold(boolean bold) {
            values.put("numberBold", bold);
            return this;
        }

        public Builder setSloganTextBold(boolean bold) {
            values.put("sloganTextBold", bold);
            return this;
        }

        public Builder setSloganTextColor(int color) {
            values.put("sloganTextColor", color);
            return this;
        }

        public Builder setSloganTextSize(int size) {
            values.put("sloganTextSize", size);
            return this;
        }

        public Builder setSloganOffsetY(int offsetY) {
            values.put("sloganOffsetY", offsetY);
            return this;
        }

        public Builder setSloganHidden(boolean hidden) {
            values.put("sloganHidden", hidden);
            return this;
        }

        public Builder setLogBtnText(String text) {
            values.put("logBtnText", text);
            return this;
        }

        public Builder setLogBtnTextColor(int color) {
            values.put("logBtnTextColor", color);
            return this;
        }

        public Builder setLogBtnImgPath(Drawable drawable) {
            values.put("logBtnImgPath", drawable);
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            values.put("logBtnOffsetY", offsetY);
            return this;
        }

        public Builder setLogBtnTextSize(int size) {
            values.put("logBtnTextSize", size);
            return this;
        }

        public Builder setLogBtnHeight(int height) {
            values.put("logBtnHeight", height);
            return this;
        }

        public Builder setLogBtnWidth(int width) {
            values.put("logBtnWidth", width);
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            values.put("appPrivacyOne", new Object[]{name, url});
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            values.put("appPrivacyTwo", new Object[]{name, url});
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            values.put("appPrivacyColor", new Object[]{baseColor, linkColor});
            return this;
        }

        public Builder setPrivacyOffsetY(int offsetY) {
            values.put("privacyOffsetY", offsetY);
            return this;
        }

        public Builder setUncheckedImgPath(Drawable drawable) {
            values.put("uncheckedImgPath", drawable);
            return this;
        }

        public Builder setCheckedImgPath(Drawable drawable) {
            values.put("checkedImgPath", drawable);
            return this;
        }

        public Builder setPrivacySmhHidden(boolean hidden) {
            values.put("privacySmhHidden", hidden);
            return this;
        }

        public Builder setPrivacyTextSize(int size) {
            values.put("privacyTextSize", size);
            return this;
        }

        public Builder setPrivacyOffsetGravityLeft(boolean left) {
            values.put("privacyOffsetGravityLeft", left);
            return this;
        }

        public Builder setPrivacyOffsetX(int offsetX) {
            values.put("privacyOffsetX", offsetX);
            return this;
        }

        public Builder setPrivacyGravityHorizontalCenter(boolean center) {
            values.put("privacyGravityHorizontalCenter", center);
            return this;
        }

        public Builder setOperatorPrivacyAtLast(boolean atLast) {
            values.put("operatorPrivacyAtLast", atLast);
            return this;
        }

        public Builder setPrivacyNameUnderline(boolean underline) {
            values.put("privacyNameUnderline", underline);
            return this;
        }

        public Builder setPrivacyText(String text1, String text2, String text3, String text4, String text5) {
            values.put("privacyText", new Object[]{text1, text2, text3, text4, text5});
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            values.put("privacyState", checked);
            return this;
        }

        public Builder setCheckBoxHidden(boolean hidden) {
            values.put("checkBoxHidden", hidden);
            return this;
        }

        public Builder setCheckBoxWH(int width, int height) {
            values.put("checkBoxWH", new Object[]{width, height});
            return this;
        }

        public Builder setCheckBoxMargin(int left, int top, int right, int bottom) {
            values.put("checkBoxMargin", new Object[]{left, top, right, bottom});
            return this;
        }

        public Builder setcheckBoxOffsetXY(int offsetX, int offsetY) {
            values.put("checkBoxOffsetXY", new Object[]{offsetX, offsetY});
            return this;
        }

        public Builder setPrivacyCustomToastText(String text) {
            values.put("privacyCustomToastText", text);
            return this;
        }

        /**
         * The listener is only stored and printed here, because this stub shows no page and so
         * nothing ever taps the view; in the real SDK, onClick is called when the user taps the
         * view on the page.
         */
        public Builder addCustomView(View view, boolean finish, boolean type, ShanYanCustomInterface listener) {
            customViews.add(new CustomView(view, finish, type, listener));
            return this;
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(this);
        }
    }
}
