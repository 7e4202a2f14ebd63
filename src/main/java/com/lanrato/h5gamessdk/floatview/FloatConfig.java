/*
 * Holds the float view settings: visibility, dock side, the list of enabled menu item numbers, the
 * share QR code URL and the red-dot flags. Menu visibility is not stored per item; the
 * isFloatShow* getters derive it from the menu array, while each red dot is a separate boolean
 * that defaults to false.
 */
package com.lanrato.h5gamessdk.floatview;

/**
 * 悬浮窗配置：是否显示、默认停靠边、菜单项开关、各菜单项红点与分享二维码地址。
 * 菜单项编号：1 用户中心，2 礼包，3 客服，4 公告，5 活动，6 福利，7 论坛，8 公众号，9 分享，10 下载。
 */
public class FloatConfig {

    /**
     * Menu numbers tested by the isFloatShow* getters.
     */
    private static final int MENU_ACTIVITY = 5;
    private static final int MENU_WELFARE = 6;
    private static final int MENU_BBS = 7;
    private static final int MENU_WX = 8;
    private static final int MENU_SHARE = 9;
    private static final int MENU_DOWNLOAD = 10;

    private boolean showFloat;
    /** 默认停靠边：1 左侧，2 右侧 */
    private int floatSide = 1;
    /**
     * Empty by default, so every isFloatShow* getter returns false until setMenu is given matching
     * numbers.
     */
    private int[] menu = new int[0];
    private String floatShareQrcodeUrl = "";

    /**
     * Red-dot flags are set independently of the menu list, so a red dot can be on for an item
     * that is not shown.
     */
    private boolean floatShowUserRedDot;
    private boolean floatShowGiftRedDot;
    private boolean floatShowNewsRedDot;
    private boolean floatShowActivityRedDot;
    private boolean floatShowBBSRedDot;
    private boolean floatShowWelfaresRedDot;
    private boolean floatShowDownloadRedDot;

    public boolean isShowFloat() {
        return showFloat;
    }

    public void setShowFloat(boolean showFloat) {
        this.showFloat = showFloat;
    }

    public int getFloatSide() {
        return floatSide;
    }

    public void setFloatSide(int floatSide) {
        this.floatSide = floatSide;
    }

    /**
     * 设置服务端下发的菜单项编号列表。
     */
    public void setMenu(int[] menu) {
        // Cloned so later changes to the caller's array do not change the menu; null becomes an
        // empty array.
        this.menu = menu == null ? new int[0] : menu.clone();
    }

    private boolean hasMenu(int item) {
        // Linear scan; duplicate and unknown numbers are harmless. Example: menu {1, 5, 9} makes
        // isFloatShowActivity and isFloatShowShare true and the other four menu getters false.
        for (int m : menu) {
            if (m == item) {
                return true;
            }
        }
        return false;
    }

    public boolean isFloatShowActivity() {
        return hasMenu(MENU_ACTIVITY);
    }

    public boolean isFloatShowWelfares() {
        return hasMenu(MENU_WELFARE);
    }

    public boolean isFloatShowBBS() {
        return hasMenu(MENU_BBS);
    }

    public boolean isFloatShowWX() {
        return hasMenu(MENU_WX);
    }

    public boolean isFloatShowShare() {
        return hasMenu(MENU_SHARE);
    }

    public boolean isFloatShowDownload() {
        return hasMenu(MENU_DOWNLOAD);
    }

    public String getFloatShareQrcodeUrl() {
        return floatShareQrcodeUrl;
    }

    public void setFloatShareQrcodeUrl(String floatShareQrcodeUrl) {
        // Null is stored as an empty string so callers always get a non-null URL.
        this.floatShareQrcodeUrl = floatShareQrcodeUrl == null ? "" : floatShareQrcodeUrl;
    }

    public boolean isFloatShowUserRedDot() {
        return floatShowUserRedDot;
    }

    public void setFloatShowUserRedDot(boolean show) {
        this.floatShowUserRedDot = show;
    }

    public boolean isFloatShowGiftRedDot() {
        return floatShowGiftRedDot;
    }

    public void setFloatShowGiftRedDot(boolean show) {
        this.floatShowGiftRedDot = show;
    }

    public boolean isFloatShowNewsRedDot() {
        return floatShowNewsRedDot;
    }

    public void setFloatShowNewsRedDot(boolean show) {
        this.floatShowNewsRedDot = show;
    }

    public boolean isFloatShowActivityRedDot() {
        return floatShowActivityRedDot;
    }

    public void setFloatShowActivityRedDot(boolean show) {
        this.floatShowActivityRedDot = show;
    }

    public boolean isFloatShowBBSRedDot() {
        return floatShowBBSRedDot;
    }

    public void setFloatShowBBSRedDot(boolean show) {
        this.floatShowBBSRedDot = show;
    }

    public boolean isFloatShowWelfaresRedDot() {
        return floatShowWelfaresRedDot;
    }

    public void setFloatShowWelfaresRedDot(boolean show) {
        this.floatShowWelfaresRedDot = show;
    }

    public boolean isFloatShowDownloadRedDot() {
        return floatShowDownloadRedDot;
    }
}
