/*
 * Builds and places the popup menu that opens from the floating button. The constructor inflates
 * the layout and shows the user's account name. It then builds a menu list from the float config
 * and account flags and splits it into ViewPager pages of grids. Tapping a cell dismisses the
 * popup, opens the matching page or customer service, clears that item's red dot in the config,
 * preferences and adapter, and reports a click event. show() places the popup beside the float
 * view and keeps it on screen, and any dismiss asks FloatViewManager to show the float view again.
 */
package com.lanrato.h5gamessdk.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.transition.Fade;
import android.transition.Slide;
import android.transition.TransitionSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.SQGamesSDKImpl;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.CustomerServiceManager;
import com.lanrato.h5gamessdk.manager.DataReportManager;
import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SQEventManager;
import com.lanrato.h5gamessdk.manager.UrlManager;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.gamesdk.baselibs.notch.NotchScreenManager;
import com.gamesdk.baselibs.notch.Rom;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.ScreenUtils;
import com.gamesdk.baselibs.utils.StringVerifyUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 悬浮窗弹框
 */
public class FloatDialog extends PopupWindow implements View.OnClickListener {

    /**
     * Popup width in dp; initDialog converts it with dip2px, and show() uses the same conversion
     * when the measured width is still unknown.
     */
    private static final float FLOAT_DIALOG_WIDTH = 300;

    /**
     * Cells per ViewPager page; it splits the list into pages and turns a position within a page
     * back into a list index.
     */
    private static final int MAX_PAGE_ITEM_SIZE = 8;

    /**
     * Preference key set to true once the share item is tapped; while it is false the share item
     * is built with its red dot on.
     */
    public static final String KEY_FLOAT_SHARE_ITEM_CLICKED = "key_float_share_isClick";

    /**
     * Preference key read into mIsFloatActivityItemClicked each time the menu list is built.
     */
    public static final String KEY_FLOAT_ACTIVITY_ITEM_CLICKED = "key_float_activity_isClick";

    /**
     * Measured size of the inflated layout in pixels, set by the Runnable posted in the
     * constructor; both stay 0 until that Runnable runs after the first layout pass.
     */
    private int menuViewHeight;
    private int menuViewWidth;
    /**
     * Float button the popup sits beside; when null, show() returns at once and the transition
     * uses the left-edge slide.
     */
    private FloatView2 floatView;
    private int vouchersCount;
    private Context context;
    private View logoutBtn, closeBtn;
    private GridView floatMenuGridView;
    private TextView accountNameTextView;
    private ImageView headImg;
    private FloatMenuGridViewAdapter menuAdapter;
    private View mMenuView; //view

    /**
     * Available menu items sorted by index; every page adapter is built over this same list with
     * its own page number, and click handling indexes into it.
     */
    private ArrayList<FloatMenuItem> mMenuList = new ArrayList<>();

    private FloatIndication floatIndication;    //导航指示器

    private ViewPager viewPager;

    private boolean mIsFloatShareItemClicked = false;
    private boolean mIsFloatActivityItemClicked;

    /**
     * Holds the availability and red dot flags; click handling clears its red dot flags. When it
     * is null the list stays empty and no grid pages exist, so no click can reach it.
     */
    private FloatConfig floatConfig = null;

    public FloatDialog(Context context, FloatView2 floatView) {
        super(context);
        //当打开popwindow，也弹出键盘的时候，会改变popwindow大小，屏幕大小和popwindow高度一样，遮住底部消息窗口，防止这种情况，只能用这个标志位
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 导入布局
        this.floatView = floatView;
        this.context = context;
        // Inflated without a parent, so the popup size comes from initDialog rather than from
        // parent layout params.
        mMenuView = LayoutInflater.from(context).inflate(ResourceMan.getLayoutId(context, "sq_h5_sdk_float_dialog"), null);
        // 初始化控制
        logoutBtn = mMenuView.findViewById(ResourceMan.getResourceId(context, "sdk_float_dialog_btn_logout"));
        closeBtn = mMenuView.findViewById(ResourceMan.getResourceId(context, "sdk_float_dialog_btn_close"));
        floatMenuGridView = mMenuView.findViewById(ResourceMan.getResourceId(context, "sdk_float_dialog_grid_menu"));
        accountNameTextView = mMenuView.findViewById(ResourceMan.getResourceId(context, "sdk_float_dialog_text_account_name"));
        headImg = mMenuView.findViewById(ResourceMan.getResourceId(context, "sdk_float_dialog_img_head"));
        floatIndication = mMenuView.findViewById(ResourceMan.getResourceId(context, "sdk_float_dialog_layout_nav"));
        viewPager = mMenuView.findViewById(ResourceMan.getResourceId(context, "sdk_float_dialog_viewpage"));
        // 设置菜单视图
        this.setContentView(mMenuView);
        // 设置菜单视图监听器
        logoutBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        // 设置账户名称
        String userName;
        // Uses the display account and falls back to the login account when the display account is
        // null or empty.
        if(!TextUtils.isEmpty(UserInformation.getInstance().getmUser().getShow_account())){
            userName = UserInformation.getInstance().getmUser().getShow_account();
        }else{
            userName = UserInformation.getInstance().getmUser().getLogin_account();
        }
        accountNameTextView.setText(userName);
        //获取相关控件宽高
        mMenuView.post(new Runnable() {
            @Override
            public void run() {
                //获取控件宽高
                menuViewWidth = mMenuView.getMeasuredWidth();
                menuViewHeight = mMenuView.getMeasuredHeight();
            }
        });

        // Order matters: initDialog reads floatView, which is already set, and initMenuListView
        // must fill mMenuList before initViewPage derives the page count from it.
        initDialog(context);
        initMenuListView(context);
        initViewPage(context);
        // Any dismissal, whether from an outside touch, the close button or a menu tap, brings the
        // float button back.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                FloatViewManager.getInstance().showFloatView(context);

            }
        });

        // Picks one of two logo drawables according to AccountManager.isShowLogo().
        headImg.setImageResource(ResourceMan.getDrawableId(context, AccountManager.getInstance().isShowLogo() ? "sq_h5_sdk_floatview_logo" : "sq_h5_sdk_floatview_logo2"));
    }

    /**
     * viewpage 初始化
     */
    private void initViewPage(Context context) {
        ArrayList<View> gridViews = new ArrayList<>();
        //获取页面数量
        double pageNum = ((double) mMenuList.size()) * 1.0 / MAX_PAGE_ITEM_SIZE;
        final int pageCount = (int) Math.ceil(pageNum);
        Logger.d("pageCount:" + pageCount + ",mMenuList.size:" + mMenuList.size());
        for (int i = 0; i < pageCount; i++) {
            GridView view = (GridView) View.inflate(context, ResourceMan.getLayoutId(context, "sq_h5_sdk_float_gridview"), null);
            gridViews.add(view);
            // Each page gets its own adapter over the shared list and its page number; after the
            // loop menuAdapter refers to the adapter of the last page built.
            menuAdapter = new FloatMenuGridViewAdapter(context, mMenuList, i, MAX_PAGE_ITEM_SIZE);
            configFloatGridView(view, menuAdapter);
        }
        FloatViewPageAdapter adapter = new FloatViewPageAdapter(gridViews);
        viewPager.setAdapter(adapter);
        // Keeps the indicator in step with swipes; the direct call after this covers the first
        // page, which gets no selection event.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                setSelectedIndication(pageCount,position);
            }
        });
        setSelectedIndication(pageCount,0);
    }

    /**
     * 绑定导航指示器状态
     * @param pageCount 页面数量
     * @param position 当前索引
     */
    private void setSelectedIndication(int pageCount, int position) {
        // Skips binding when the layout has no indicator view.
        if(null != floatIndication) {
            this.floatIndication.bind(pageCount, position);
        }
    }

    public ArrayList<FloatMenuItem> getMenuList() {
        return mMenuList;
    }

    /**
     * Only swaps the field; the pages and adapters built in the constructor are not rebuilt, while
     * later click lookups use the new list.
     */
    public void setMenuList(ArrayList<FloatMenuItem> menuList) {
        mMenuList = menuList;
    }

    private void initDialog(Context mContext) {
        // Width is fixed in pixels and height follows the content.
        this.setWidth(ScreenUtils.dip2px(mContext, FLOAT_DIALOG_WIDTH));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);// 设置弹出窗体可点击
        // Focusable and outside-touchable with a background drawable lets a touch outside the
        // popup dismiss it.
        this.setOutsideTouchable(true);
        // 实例化一个透明的ColorDrawable
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 设置弹出窗体的背景
        // 当打开popwindow，也弹出键盘的时候，会改变popwindow大小，屏幕大小和popwindow高度一样，遮住底部消息窗口，防止这种情况，只能用这个标志位
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // pop浮窗动画适配
        if(floatView == null) {
            updateTransitionState(true);
        }else{
            updateTransitionState(floatView.isFloatLeftShow());
        }
    }

    /**
     * The null check keeps this callable at any time.
     */
    public void updateAccountLabel(String account) {
        // 更新账户名称
        if (accountNameTextView != null) {
            accountNameTextView.setText(account);
        }
    }

    /*更新浮窗pop动画效果*/
    public void updateTransitionState(boolean isFloatViewLeft) {
        // On API 23 and up the popup slides from the edge the float button is docked on and fades,
        // over 300 ms, and the same set serves enter and exit; older versions use the platform
        // toast animation style.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Slide slideLeft = new Slide();
            Slide slideRight = new Slide();
            slideLeft.setSlideEdge(Gravity.LEFT);
            slideRight.setSlideEdge(Gravity.RIGHT);

            Fade fade = new Fade(Fade.OUT);

            TransitionSet transitionSet = new TransitionSet();
            if(isFloatViewLeft){
                transitionSet.addTransition(slideLeft).addTransition(fade);
            }else{
                transitionSet.addTransition(slideRight).addTransition(fade);
            }
            transitionSet.setInterpolator(new AccelerateDecelerateInterpolator());
            transitionSet.setDuration(300);
            this.setEnterTransition(transitionSet);
            this.setExitTransition(transitionSet);
        }else{
            this.setAnimationStyle(android.R.style.Animation_Toast);
        }
    }


    /**
     * 悬浮窗初始化
     */
    private void initMenuListView(Context context) {
        // 菜单Item列表
        mMenuList.clear();

        // 读取配置
        floatConfig = InitConfigManager.getInstance().getFloatConfig();
        //如果配置为null
        if(floatConfig == null)
            return;
        // 获取红点状态
        mIsFloatShareItemClicked = ApplicationPrefUtils.getBoolean(context, KEY_FLOAT_SHARE_ITEM_CLICKED, false);
        // Both preference flags are read fresh on each build; the share flag set just above
        // decides the share item's red dot below. When floatConfig was null the method has already
        // returned, leaving mMenuList empty.
        mIsFloatActivityItemClicked = ApplicationPrefUtils.getBoolean(context, KEY_FLOAT_ACTIVITY_ITEM_CLICKED, false);

        // 初始化账号、礼包、公告、客服
        FloatMenuItem userInfoItem = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_USERINFO, "帐号", ResourceMan.getDrawableId(context, "sq_h5_sdk_floatview_dialog_icon_userinfo"), true, floatConfig.isFloatShowUserRedDot());
        // The account item's first flag is a constant true; the gift and notice flags require
        // isBSModel() to be false, and the service flag requires isNoLogoAndFloatStyle() to be
        // false.
        FloatMenuItem giftItem = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_GIFT, "礼包", ResourceMan.getDrawableId(context, "sq_h5_sdk_floatview_dialog_icon_gift"), !AccountManager.getInstance().isBSModel(), floatConfig.isFloatShowGiftRedDot());
        FloatMenuItem noticeItem = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_NOTICE, "公告", ResourceMan.getDrawableId(context, "sq_h5_sdk_floatview_dialog_icon_notice"), !AccountManager.getInstance().isBSModel(), floatConfig.isFloatShowNewsRedDot());
        FloatMenuItem serviceItem = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_SERVICE, "客服", ResourceMan.getDrawableId(context, "sq_h5_sdk_floatview_dialog_icon_service"), !(AccountManager.getInstance().isNoLogoAndFloatStyle()));

        //浮窗配置项: 优惠券、活动、论坛、分享、公众号、下载
        FloatMenuItem fuliItem = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_FULI, "优惠券", ResourceMan.getDrawableId(context, "sq_h5_sdk_floatview_dialog_icon_fuli"), floatConfig.isFloatShowWelfares(), floatConfig.isFloatShowWelfaresRedDot());
        // The coupon item follows the config alone, while activity, BBS, share, WX and download
        // also require isNoLogoAndFloatStyle() to be false.
        FloatMenuItem activeItem = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_ACTIVE, "活动", ResourceMan.getDrawableId(context, "sq_h5_sdk_floatview_dialog_icon_active"), floatConfig.isFloatShowActivity() && !(AccountManager.getInstance().isNoLogoAndFloatStyle()), floatConfig.isFloatShowActivityRedDot());
        FloatMenuItem bbsItem = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_BBS, "论坛", ResourceMan.getDrawableId(context, "sq_h5_sdk_floatview_dialog_icon_bbs"), floatConfig.isFloatShowBBS() && !(AccountManager.getInstance().isNoLogoAndFloatStyle()), floatConfig.isFloatShowBBSRedDot());
        // The share red dot is the inverse of the stored share-clicked flag, so it stays off once
        // share has been tapped in any earlier dialog.
        FloatMenuItem shareItem = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_SHARE, "分享", ResourceMan.getDrawableId(context, "sq_h5_sdk_floatview_dialog_icon_share"), floatConfig.isFloatShowShare() && !(AccountManager.getInstance().isNoLogoAndFloatStyle()), !mIsFloatShareItemClicked);
        // Reuses the share icon and is built without a red dot argument.
        FloatMenuItem wxItem = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_WX, "公众号", ResourceMan.getDrawableId(context, "sq_h5_sdk_floatview_dialog_icon_share"), floatConfig.isFloatShowWX() && !(AccountManager.getInstance().isNoLogoAndFloatStyle()));
        FloatMenuItem downloadItem = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_DOWNLOAD, "下载地址", ResourceMan.getDrawableId(context, "sq_h5_sdk_floatview_dialog_icon_download"), floatConfig.isFloatShowDownload() && !(AccountManager.getInstance().isNoLogoAndFloatStyle()), floatConfig.isFloatShowDownloadRedDot());

        // 添加item到列表里
        mMenuList.add(userInfoItem);
        mMenuList.add(giftItem);
        mMenuList.add(noticeItem);
        mMenuList.add(serviceItem);

        mMenuList.add(fuliItem);
        mMenuList.add(activeItem);
        mMenuList.add(bbsItem);
        mMenuList.add(shareItem);
        mMenuList.add(wxItem);
        mMenuList.add(downloadItem);

        // Insertion order does not matter, because the helper reorders by index and drops
        // unavailable items. With ten items added the list is never empty here, so a list comes
        // back rather than null.
        ArrayList<FloatMenuItem> tmpList = sortAndFilterListData(mMenuList);

        //关键：赋值item数据显示列表
        mMenuList.clear();
        // Refills the same list object, so the field keeps its single instance.
        mMenuList.addAll(tmpList);
    }


    /**
     * @param gridMenu gridview
     * @param adapter  菜单Item数据
     */
    private void configFloatGridView(GridView gridMenu, final FloatMenuGridViewAdapter adapter) {
        // With either argument null, no adapter or listener is set on the grid.
        if (null == gridMenu || null == adapter)
            return;
        // 设置Adatper
        gridMenu.setAdapter(adapter);
        // 设置按下监听器
        gridMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Dismisses first, which re-shows the float button through the dismiss listener, then
            // dispatches on the item's index constant, not on its grid position.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // 隐藏菜单窗口
                FloatDialog.this.dismiss();
                //创建bundle，协议数据
                Bundle bundle = new Bundle();
                //判断点击动作
                int finalPosition = viewPager.getCurrentItem() * MAX_PAGE_ITEM_SIZE + position;
                // position is relative to the visible page, so the page offset is added back: cell
                // 2 on page 1 maps to list index 1 * 8 + 2 = 10.
                int index_item = mMenuList.get(finalPosition).getIndex();
                // Each branch clears its config red dot flag where one exists, opens a page and
                // reports a fixed event name. After the chain, updateRedDotRecord stores the click
                // for the index and updateFloatRedPoint refreshes this grid's adapter.
                if (index_item == FloatMenuItem.FLOAT_MENU_INDEX_USERINFO) {
                    //账号信息
                    floatConfig.setFloatShowUserRedDot(false);
                    startWebView(UrlManager.getInstance().getFloatViewURL(context, IGameSDK.USER_CENTER_TYPE_USER), "帐号", bundle);
                    reportClickData("37sdk-accounts-icon");
                } else if (index_item == FloatMenuItem.FLOAT_MENU_INDEX_GIFT) {
                    //礼包
                    floatConfig.setFloatShowGiftRedDot(false);
                    startWebView(UrlManager.getInstance().getFloatViewURL(context, IGameSDK.USER_CENTER_TYPE_GIFT), "礼包", bundle);
                    reportClickData("37sdk-Gift-icon");
                } else if (index_item == FloatMenuItem.FLOAT_MENU_INDEX_NOTICE) {
                    //公告
                    floatConfig.setFloatShowNewsRedDot(false);
                    startWebView(UrlManager.getInstance().getFloatViewURL(context,4), "公告", bundle);
                    reportClickData("37sdk-Notice-icon");
                } else if (index_item == FloatMenuItem.FLOAT_MENU_INDEX_SERVICE) {
                    //客服
                    CustomerServiceManager.gotoCustomerService(context,UrlManager.getInstance().getFloatViewURL(context, IGameSDK.USER_CENTER_TYPE_SERVICE), "客服", bundle);
                    //客服中心红点状态更新
                    if (null != floatView) {
                        // Customer service opens through CustomerServiceManager instead of
                        // startWebView, and its red point is cleared on the float button directly.
                        floatView.updateFloatRedPointState(false, FloatMenuItem.FLOAT_MENU_INDEX_SERVICE);
                    }
                    reportClickData("37sdk-kf-icon");
                } else if (index_item == FloatMenuItem.FLOAT_MENU_INDEX_ACTIVE) {
                    //更新内部红点记录
                    floatConfig.setFloatShowActivityRedDot(false);
                    startWebView(UrlManager.getInstance().getFloatViewURL(context,5), "活动", bundle);
                    reportClickData("37sdk-activity-icon");
                } else if (index_item == FloatMenuItem.FLOAT_MENU_INDEX_FULI) {
                    //更新内部红点记录
                    floatConfig.setFloatShowWelfaresRedDot(false);
                    startWebView(UrlManager.getInstance().getFloatViewURL(context,6), "优惠券", bundle);
                    reportClickData("37sdk-Coupon-icon");
                } else if (index_item == FloatMenuItem.FLOAT_MENU_INDEX_BBS) {
                    //更新内部红点记录
                    floatConfig.setFloatShowBBSRedDot(false);
                    startWebView(UrlManager.getInstance().getFloatViewURL(context,7), "论坛", bundle);
                    reportClickData("37sdk-forum-icon");
                } else if (index_item == FloatMenuItem.FLOAT_MENU_INDEX_WX) {
                    startWebView(UrlManager.getInstance().getFloatViewURL(context,8), "公众号", bundle);
                    reportClickData("37sdk-gzh-icon");
                } else if (index_item == FloatMenuItem.FLOAT_MENU_INDEX_SHARE) {
                    // Share opens the QR code URL held in the config rather than a UrlManager
                    // page; an empty URL opens nothing.
                    startWebView(floatConfig.getFloatShareQrcodeUrl(), "分享", bundle);
                    reportClickData("37sdk-share-icon");
                } else if (index_item == FloatMenuItem.FLOAT_MENU_INDEX_DOWNLOAD) {
                    startWebView(UrlManager.getInstance().getFloatViewURL(context,10), "下载地址", bundle);
                    reportClickData("37sdk-download-icon");
                }
                //更新到缓存
                InitConfigManager.getInstance().updateRedDotRecord(index_item);
                //逻辑处理：红点清除更新
                updateFloatRedPoint(adapter, index_item);
            }
        });
    }

    /**
     * 逻辑控制：菜单项红点显示逻辑
     */
    private void updateFloatRedPoint(final FloatMenuGridViewAdapter adapter, int itemIndex) {
        // Steps run in order: persist the share click, clear the in-memory dot, let the float
        // button recount its dot, then redraw the grid.
        Logger.i("updateFloatRedPoint():" + itemIndex);
        if (null == adapter)
            return;

        //记录分享项已点击
        if (itemIndex == FloatMenuItem.FLOAT_MENU_INDEX_SHARE) {
            // Persisting this makes the next dialog build the share item without a red dot; the
            // current list is cleared in the loop below.
            ApplicationPrefUtils.setBoolean(context, KEY_FLOAT_SHARE_ITEM_CLICKED, true);
        }

        // 1 被点击的item，设置无红点
        for (FloatMenuItem item : mMenuList) {
            // Matches on index, so every item carrying that index loses its dot.
            if (item.getIndex() == itemIndex) {
                item.setShowRedPoint(false);
            }
        }
        // 2 更新浮窗红点
        if (null != floatView)
            floatView.checkFloatRedPoint();
        // 3 通知列表刷新
        adapter.setList(mMenuList);
        // Only the adapter of the tapped grid is given the list and invalidated here.
        adapter.notifyDataSetInvalidated();
    }


    /**
     * 设置代金券数量并刷新视图
     */
    public void setVouchersCount(int vouchersCount) {
        // Stores the count and asks for a redraw through postInvalidate, which may be called off
        // the UI thread; the count is read only through the getter.
        this.vouchersCount = vouchersCount;
        mMenuView.postInvalidate();
    }

    public int getVouchersCount() {
        return vouchersCount;
    }

    /**
     * 过滤一遍，确保Available判断并可用
     * 按照index为序，重新排列数据，index代表显示顺序
     * @param listData
     * @return
     */
    private synchronized ArrayList sortAndFilterListData(ArrayList<FloatMenuItem> listData) {
        // Null or empty input yields null instead of an empty list.
        if (null == listData || listData.size() <= 0)
            return null;

        Collections.sort(listData, new Comparator<FloatMenuItem>() {
            @Override
            public int compare(FloatMenuItem o1, FloatMenuItem o2) {
                // Ascending by index, so index constants define display order; subtraction is
                // enough for small index values.
                return (o1.getIndex() - o2.getIndex());
            }
        });

        ArrayList<FloatMenuItem> tmpList = new ArrayList<>();
        tmpList.clear();
        //过滤：按照顺序，把 Available 的，拼接在一起，即：删除不可用的
        for (FloatMenuItem item : listData) {
            // Filtering after sorting keeps the sorted order among the items that remain.
            if (item.isAvailable()) {
                tmpList.add(item);
            }
        }
        return tmpList;
    }

    public void notifyUpdate(){
        // 更新账户名称
        String localAccount = ApplicationPrefUtils.getString(SDKAppManager.getInstance().getContext(), "SHOW_ACCOUNT", UserInformation.getInstance().getmUser().getLogin_account());
        updateAccountLabel(localAccount);
    }

    public void updateList(){
        // Refreshes only the adapter in menuAdapter, the one created for the last page.
        if(menuAdapter != null){
            menuAdapter.setList(getMenuList());
            menuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Switching account is done as a logout: dismiss, log out with the back-to-login callback,
        // post the switch event for the game, then report.
        if (v == logoutBtn) {
            this.dismiss();
            //切换账号，本质是发起注销
            BaseGameSDKCallback callback = CallbackManager.getInstance().getCallback(CallbackManager.KEY_BACK_LOGIN_VIEW);
            // Casts the SDKAppManager context to Activity, so that context must be an Activity
            // here.
            new SQGamesSDKImpl().sdkLogout((Activity) SDKAppManager.getInstance().getContext(), true, callback);
            //向游戏发送拦截消息
            SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_SWITCH_ACCOUNT);
            reportClickData("37sdk-switch-icon");
        } else if (v == closeBtn) {
            this.dismiss();
        }
    }

    public void startWebView(String navUrl, String title, Bundle bundle) {
        // An empty URL opens nothing.
        if(StringVerifyUtil.isEmpty(navUrl))
            return;
        // Prefixes a scheme when none is present; an https URL also starts with "http" and passes
        // through unchanged.
        if (!navUrl.startsWith("http"))
            navUrl = "http://" + navUrl;
        UrlManager.getInstance().startWebView(context,navUrl, title, bundle);
    }

    public void show(View mParentView) {
        // Without a float button there is no anchor, so nothing is shown.
        if(floatView == null){
            return;
        }
        boolean isOnLeft = floatView.isFloatLeftShow();
        int y = floatView.getFloatPosition()[1];
        int size = floatView.getFloatSize();
        int orientation = ((Activity) SDKAppManager.getInstance().getContext()).getRequestedOrientation();
        // Landscape is judged from the requested orientation, so only fixed or sensor landscape
        // count; any other value is treated as portrait.
        boolean isScreenLandscape = (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) || (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        int freeReserve = 5;
        int yOffset = y;
        // Updates the shared static FloatViewManager.screenWidth: real width on notched screens
        // outside the two ROMs checked in Rom, visible width otherwise.
        if (!Rom.isOppo() && !Rom.isVivo() && NotchScreenManager.getInstance(context).isNotch()) {
            //刘海屏（非oppo/vivo）使用真实宽度
            FloatViewManager.screenWidth = ScreenUtils.getScreenRealWidth(context);
        } else {
            FloatViewManager.screenWidth = ScreenUtils.getScreenVisibleWidth(context);
        }

        // Starts at the docked screen edge; the side branches below replace or adjust it.
        int xOffset = isOnLeft ? 0 : FloatViewManager.screenWidth;

        // Keeps the popup on screen vertically: with screenHeight 1920, menuViewHeight 800 and y
        // 1500, y exceeds 1120, so yOffset becomes 1920 - 800 - 5 = 1115.
        if(y <= 0){
            yOffset = freeReserve;
        }
        if(y > FloatViewManager.screenHeight - menuViewHeight){
            yOffset = FloatViewManager.screenHeight - menuViewHeight - freeReserve;
        }

        // Status bar height is reserved only in landscape, and the right-side branch resets it to
        // 0.
        int freeTopReserve = isScreenLandscape ? ScreenUtils.getStatusHeight(context) : 0;

        //处理浮窗停靠在右侧时，弹窗位置矫正
        if (!isOnLeft) {
            // Falls back to the configured width in pixels when measurement has not run yet.
            if(menuViewWidth <= 0){
                menuViewWidth = ScreenUtils.dip2px(getContentView().getContext(), FLOAT_DIALOG_WIDTH);
            }
            freeTopReserve = 0;
            // Right side: with screenWidth 1080, menuViewWidth 900 and size 150, x = 1080 - 900 -
            // 150 = 30, so the popup ends just left of the button; on the left it starts one
            // button width from the edge.
            xOffset = xOffset - menuViewWidth - size;
        } else {
            xOffset = size;
        }

        if(NotchScreenManager.getInstance(context).isNotch()) {
            //兼容刘海屏
            xOffset += (Rom.isOppo() || Rom.isVivo() ? 0 : freeTopReserve);
        }

        // TOP | LEFT gravity makes both offsets absolute from the top-left corner.
        showAtLocation(mParentView, Gravity.TOP | Gravity.LEFT, xOffset, yOffset);
        // Each time the popup is shown, the assistant-icon click is reported.
        reportClickData("37sdk-assistant-icon");
    }

    private void reportClickData(String command){
        // Any exception from the report, including a failed cast of the context to Activity, is
        // printed and swallowed, so reporting never breaks the click.
        try {
            DataReportManager.getInstance().reportFloatClickEvent((Activity) SDKAppManager.getInstance().getContext(), command);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
