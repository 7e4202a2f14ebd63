/*
 * Fetches the server's init configuration and keeps its parts in this singleton: the ROI state,
 * float-view settings in a FloatConfig, an optional update, the notice text and the permission
 * explanation. requestInitConfig has to succeed before showInitDialogs has anything to show;
 * otherwise it runs done straight away. Server menu ids are mapped to FloatMenuItem's menu indexes
 * by assignMenuIndexes, which writes FloatMenuItem's static index fields, and menuIdOfIndex maps
 * back. Clicked menu ids are stored in preferences so their red dots stay off across launches.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.floatview.FloatConfig;
import com.lanrato.h5gamessdk.floatview.FloatMenuItem;
import com.lanrato.h5gamessdk.model.UpdateConfig;
import com.lanrato.h5gamessdk.view.SQNoticeDialog;
import com.lanrato.h5gamessdk.view.SQPermissionDialog;
import com.lanrato.h5gamessdk.view.SQUpdateDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 服务端初始化配置：ROI 状态、悬浮窗配置（显示、停靠边、菜单、红点、分享二维码）、更新、公告与权限说明，以及悬浮窗菜单红点的已点击记录。
 */
public class InitConfigManager {

    /** 已点击（红点已清除）的菜单项编号，逗号分隔 */
    private static final String KEY_RED_DOT_CLICKED = "KEY_FLOAT_RED_DOT_CLICKED";

    /**
     * Menu ids as the server sends them in float.menu and float.red_dot; they are not the
     * FloatMenuItem indexes.
     */
    private static final int MENU_USER = 1;
    private static final int MENU_GIFT = 2;
    private static final int MENU_SERVICE = 3;
    private static final int MENU_NOTICE = 4;
    private static final int MENU_ACTIVITY = 5;
    private static final int MENU_WELFARE = 6;
    private static final int MENU_BBS = 7;
    private static final int MENU_WX = 8;
    private static final int MENU_SHARE = 9;
    private static final int MENU_DOWNLOAD = 10;

    private static final int REQUEST_CODE_PERMISSIONS = 10086;

    private static volatile InitConfigManager instance;

    private final FloatConfig floatConfig = new FloatConfig();
    /**
     * Empty until init succeeds; volatile so a reader on another thread sees the value the reply
     * handler set.
     */
    private volatile String roiState = "";
    /**
     * Application context saved by requestInitConfig so updateRedDotRecord can reach preferences
     * without an activity.
     */
    private Context appContext;
    /**
     * Non-null only when the last init reply carried an update url; it makes showInitDialogs show
     * nothing but the update dialog.
     */
    private UpdateConfig updateConfig;
    private String noticeMsg = "";
    private JSONObject permissionExplanation;

    public static InitConfigManager getInstance() {
        if (instance == null) {
            synchronized (InitConfigManager.class) {
                if (instance == null) {
                    instance = new InitConfigManager();
                }
            }
        }
        return instance;
    }

    private InitConfigManager() {
        // Sets default indexes before any init reply, so menuIdOfIndex works even if init never
        // succeeds.
        assignMenuIndexes(new int[0]);
    }

    /**
     * 请求初始化配置；成功时保存配置并 onFinished(data)（data 为服务端下发的配置 JSON，如 one_key），
     * 服务端拒绝时提示原因并 onFailure()。
     */
    public void requestInitConfig(final Context context, final SDKCallback callback) {
        // Kept before posting so later red-dot writes have a context whether or not the request
        // succeeds.
        appContext = context.getApplicationContext();
        HashMap<String, String> params = new HashMap<>();
        params.put("version_code", String.valueOf(versionCode(context)));
        H5Request.post(context, "URL_H5_INIT", params, false, new H5Request.Result() {
            @Override
            public void onSuccess(JSONObject response, JSONObject data) {
                // Every part is stored before onFinished, so the callback can already rely on
                // getFloatConfig and showInitDialogs; missing parts clear the notice, update and
                // permission data and hide the float view.
                roiState = data.optString("roi_state", "");
                parseFloatConfig(context, data.optJSONObject("float"));
                parseUpdateConfig(data.optJSONObject("update"));
                JSONObject notice = data.optJSONObject("notice");
                noticeMsg = notice == null ? "" : notice.optString("msg", "");
                permissionExplanation = data.optJSONObject("permission");
                callback.onFinished(data.toString());
            }

            @Override
            public void onRefused(int code, String msg, JSONObject response) {
                // The server msg is shown as is, even if empty; config stored by an earlier
                // success is left untouched.
                CommonUtils.showToast(context, msg);
                callback.onFailure();
            }

            @Override
            public void onNetError(String error) {
                CommonUtils.showToast(context, H5Request.NET_ERROR_TIPS);
                callback.onFailure();
            }
        });
    }

    public String getRoiState() {
        return roiState;
    }

    /**
     * 悬浮窗配置，初始化配置返回前为不显示悬浮窗的默认配置（不为 null）。
     */
    public FloatConfig getFloatConfig() {
        return floatConfig;
    }

    /**
     * 记录悬浮窗菜单项（FloatMenuItem 的 index）已被点击，之后该项不再显示红点。
     */
    public void updateRedDotRecord(int menuIndex) {
        int menuId = menuIdOfIndex(menuIndex);
        // Falls back to the SDK's context when init has not run; with neither, or an index that
        // maps to no menu id (0), nothing is stored.
        Context context = appContext != null ? appContext : SDKAppManager.getInstance().getContext();
        if (menuId <= 0 || context == null) {
            return;
        }
        Set<Integer> clicked = readClicked(context);
        // add returns false for a known id, so repeated clicks skip the write; otherwise the whole
        // set is rewritten, e.g. stored "1,4" plus gift (2) gives all three ids comma-joined in
        // the set's iteration order, which readClicked does not depend on.
        if (clicked.add(menuId)) {
            StringBuilder sb = new StringBuilder();
            for (Integer id : clicked) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(id);
            }
            ApplicationPrefUtils.setString(context, KEY_RED_DOT_CLICKED, sb.toString());
        }
    }

    /**
     * 按初始化配置弹窗：有更新时只弹强制更新框（不可关闭，done 不回调，游戏停在更新）；
     * 否则依次弹公告、权限说明（说明后申请其中未授予的权限），都关闭后回调 done。
     */
    public void showInitDialogs(final Activity activity, final Runnable done) {
        // An update blocks everything else: the notice, the permission step and done are all
        // skipped.
        if (updateConfig != null) {
            SQUpdateDialog updateDialog = new SQUpdateDialog(activity, updateConfig);
            updateDialog.show();
            return;
        }
        final Runnable showPermission = new Runnable() {
            @Override
            public void run() {
                showPermissionExplanation(activity, done);
            }
        };
        // With no notice the permission step runs at once; otherwise it runs when the notice
        // dialog is dismissed, however it closes.
        if (TextUtils.isEmpty(noticeMsg)) {
            showPermission.run();
            return;
        }
        SQNoticeDialog noticeDialog = new SQNoticeDialog(activity);
        noticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showPermission.run();
            }
        });
        noticeDialog.show();
        noticeDialog.setNoticeMsg(noticeMsg);
    }

    private void showPermissionExplanation(final Activity activity, final Runnable done) {
        final List<String> denied = new ArrayList<>();
        // Only non-empty, not yet granted permissions from the server list count; below Android
        // 6.0 the check is skipped, so the list stays empty and done runs at once.
        JSONArray permissions = permissionExplanation == null ? null : permissionExplanation.optJSONArray("permissions");
        for (int i = 0; permissions != null && i < permissions.length(); i++) {
            String permission = permissions.optString(i, "");
            if (!TextUtils.isEmpty(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            done.run();
            return;
        }
        SQPermissionDialog permissionDialog = new SQPermissionDialog(activity);
        permissionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The system request is fired on dismiss and done runs right away, without waiting
                // for the user's answer.
                activity.requestPermissions(denied.toArray(new String[0]), REQUEST_CODE_PERMISSIONS);
                done.run();
            }
        });
        permissionDialog.show();
        // The title shows unless show_title is present and not 1, e.g. 0 hides it.
        permissionDialog.setTitleVisible(permissionExplanation.optInt("show_title", 1) == 1 ? View.VISIBLE : View.GONE);
        permissionDialog.setNoticeMsg(permissionExplanation.optString("msg", ""));
    }

    private void parseUpdateConfig(JSONObject update) {
        // No update object or an empty url means no update and clears any earlier one; type
        // defaults to 1 when absent.
        if (update == null || TextUtils.isEmpty(update.optString("url", ""))) {
            updateConfig = null;
            return;
        }
        UpdateConfig config = new UpdateConfig();
        config.setUpdateType(update.optInt("type", 1));
        config.setUpdateUrl(update.optString("url", ""));
        config.setUpdateVersion(update.optString("version", ""));
        config.setUpdateMsg(update.optString("msg", ""));
        updateConfig = config;
        Logger.i("update config, version:" + config.getUpdateVersion() + ", type:" + config.getUpdateType());
    }

    @SuppressWarnings("deprecation")
    private static int versionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private void parseFloatConfig(Context context, JSONObject floatObj) {
        if (floatObj == null) {
            // Only the show flag is reset here; side, menu, share url and red dots keep earlier
            // values.
            floatConfig.setShowFloat(false);
            return;
        }
        // The game's local config can veto the float view: a property of "0" (spaces trimmed)
        // hides it, a missing one defaults to "1"; the server must also send show 1.
        boolean cfgShow = !"0".equals(SDKUtil.readProperties(context, IGameSDK.CONFIG_GAME_NAME)
                .getProperty(IGameSDK.CONFIG_KEY_SDK_CONFIG_FLOATVIEW_IS_SHOW, "1").trim());
        floatConfig.setShowFloat(cfgShow && floatObj.optInt("show", 0) == 1);
        // 服务端 side：0 左侧，1 右侧；FloatConfig：1 左侧，2 右侧
        floatConfig.setFloatSide(floatObj.optInt("side", 0) == 1 ? 2 : 1);
        int[] menu = toIntArray(floatObj.optJSONArray("menu"));
        floatConfig.setMenu(menu);
        // Reassigns FloatMenuItem's shared index fields from this menu order, so menuIdOfIndex
        // follows the new layout.
        assignMenuIndexes(menu);
        floatConfig.setFloatShareQrcodeUrl(floatObj.optString("share_qrcode_url", ""));

        // Clicked ids win over the server list: e.g. red_dot [2,4] with stored {4} turns gift on
        // and notice off. Ids the server leaves out and the user never clicked keep whatever flag
        // FloatConfig already held.
        Set<Integer> clicked = readClicked(context);
        for (int id : toIntArray(floatObj.optJSONArray("red_dot"))) {
            if (!clicked.contains(id)) {
                setRedDot(id, true);
            }
        }
        for (Integer id : clicked) {
            setRedDot(id, false);
        }
        Logger.i("float config, show:" + floatConfig.isShowFloat() + ", side:" + floatConfig.getFloatSide() + ", menu:" + floatObj.optJSONArray("menu"));
    }

    private void setRedDot(int menuId, boolean show) {
        // Only these six menus have a red-dot flag; ids 3, 8, 9, 10 and unknown ids are ignored.
        switch (menuId) {
            case MENU_USER:
                floatConfig.setFloatShowUserRedDot(show);
                break;
            case MENU_GIFT:
                floatConfig.setFloatShowGiftRedDot(show);
                break;
            case MENU_NOTICE:
                floatConfig.setFloatShowNewsRedDot(show);
                break;
            case MENU_ACTIVITY:
                floatConfig.setFloatShowActivityRedDot(show);
                break;
            case MENU_WELFARE:
                floatConfig.setFloatShowWelfaresRedDot(show);
                break;
            case MENU_BBS:
                floatConfig.setFloatShowBBSRedDot(show);
                break;
            default:
                break;
        }
    }

    /**
     * 可配置的菜单项（活动、论坛、公众号、分享、下载）按下发顺序排在固定项（0–4）之后，各占一个不同的 index。
     */
    private static void assignMenuIndexes(int[] menu) {
        // Dynamic ids from the server come first in sent order, duplicates dropped; the rest
        // follow in the fixed order activity, bbs, share, wx, download. E.g. menu [8,5,8] gives
        // order 8,5,7,9,10, so WX gets MAX_FIX_ITEM_SIZE, ACTIVE one more, then BBS, SHARE and
        // DOWNLOAD. Each dynamic menu thus gets a distinct index even if the server omits it.
        List<Integer> order = new ArrayList<>();
        for (int id : menu) {
            if (isDynamicMenu(id) && !order.contains(id)) {
                order.add(id);
            }
        }
        for (int id : new int[]{MENU_ACTIVITY, MENU_BBS, MENU_SHARE, MENU_WX, MENU_DOWNLOAD}) {
            if (!order.contains(id)) {
                order.add(id);
            }
        }
        for (int i = 0; i < order.size(); i++) {
            int index = FloatMenuItem.MAX_FIX_ITEM_SIZE + i;
            switch (order.get(i)) {
                case MENU_ACTIVITY:
                    FloatMenuItem.FLOAT_MENU_INDEX_ACTIVE = index;
                    break;
                case MENU_BBS:
                    FloatMenuItem.FLOAT_MENU_INDEX_BBS = index;
                    break;
                case MENU_WX:
                    FloatMenuItem.FLOAT_MENU_INDEX_WX = index;
                    break;
                case MENU_SHARE:
                    FloatMenuItem.FLOAT_MENU_INDEX_SHARE = index;
                    break;
                default:
                    // Only download reaches here, since the order holds nothing but the five
                    // dynamic ids.
                    FloatMenuItem.FLOAT_MENU_INDEX_DOWNLOAD = index;
                    break;
            }
        }
    }

    private static boolean isDynamicMenu(int id) {
        return id == MENU_ACTIVITY || id == MENU_BBS || id == MENU_WX || id == MENU_SHARE || id == MENU_DOWNLOAD;
    }

    private static int menuIdOfIndex(int index) {
        // Fixed items match constant case labels; dynamic indexes are assigned at runtime, so they
        // need the if chain below.
        switch (index) {
            case FloatMenuItem.FLOAT_MENU_INDEX_USERINFO:
                return MENU_USER;
            case FloatMenuItem.FLOAT_MENU_INDEX_GIFT:
                return MENU_GIFT;
            case FloatMenuItem.FLOAT_MENU_INDEX_NOTICE:
                return MENU_NOTICE;
            case FloatMenuItem.FLOAT_MENU_INDEX_SERVICE:
                return MENU_SERVICE;
            case FloatMenuItem.FLOAT_MENU_INDEX_FULI:
                return MENU_WELFARE;
            default:
                break;
        }
        if (index == FloatMenuItem.FLOAT_MENU_INDEX_ACTIVE) {
            return MENU_ACTIVITY;
        } else if (index == FloatMenuItem.FLOAT_MENU_INDEX_BBS) {
            return MENU_BBS;
        } else if (index == FloatMenuItem.FLOAT_MENU_INDEX_WX) {
            return MENU_WX;
        } else if (index == FloatMenuItem.FLOAT_MENU_INDEX_SHARE) {
            return MENU_SHARE;
        } else if (index == FloatMenuItem.FLOAT_MENU_INDEX_DOWNLOAD) {
            return MENU_DOWNLOAD;
        }
        // 0 marks an index with no menu id, which updateRedDotRecord ignores.
        return 0;
    }

    private static Set<Integer> readClicked(Context context) {
        Set<Integer> clicked = new HashSet<>();
        String value = ApplicationPrefUtils.getString(context, KEY_RED_DOT_CLICKED, "");
        if (TextUtils.isEmpty(value)) {
            return clicked;
        }
        // Entries are trimmed; one that is not a number is logged and skipped, e.g. "1, x,4" reads
        // as {1,4}.
        for (String s : value.split(",")) {
            try {
                clicked.add(Integer.parseInt(s.trim()));
            } catch (NumberFormatException e) {
                Logger.w("bad red dot record: " + s);
            }
        }
        return clicked;
    }

    private static int[] toIntArray(JSONArray array) {
        if (array == null) {
            return new int[0];
        }
        int[] result = new int[array.length()];
        for (int i = 0; i < array.length(); i++) {
            // Non-numeric entries become 0, which matches no menu id.
            result[i] = array.optInt(i, 0);
        }
        return result;
    }
}
