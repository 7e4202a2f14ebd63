/*
 * Holds one float-menu entry (slot index, title, drawable id, availability, action data and
 * red-point flag) with a getter and setter for each field, next to the slot index constants; the
 * non-final slots start at -1.
 */
package com.lanrato.h5gamessdk.floatview;

public class FloatMenuItem {
	// 用户中心
	public static final int FLOAT_MENU_INDEX_USERINFO = 0x00;
    // 礼包
	public static final int FLOAT_MENU_INDEX_GIFT = 0x01;
    // 活动
	public static int FLOAT_MENU_INDEX_ACTIVE = -1;
    // 公告
    public static final int FLOAT_MENU_INDEX_NOTICE = 0x02;
    // 福利
    public static final int FLOAT_MENU_INDEX_FULI = 0X04;
    // 分享
    public static int FLOAT_MENU_INDEX_SHARE = -1;
    // 社区
    public static int FLOAT_MENU_INDEX_BBS = -1;
    // 客服
    public static final int FLOAT_MENU_INDEX_SERVICE = 0X03;
    // 公众号
    public static int FLOAT_MENU_INDEX_WX = -1;
    // APP下载
    public static int FLOAT_MENU_INDEX_DOWNLOAD = -1;
    // 理论上icon固定部分的最大数量
    public static final int MAX_FIX_ITEM_SIZE = 5;
	// icon的index
	private int index;
	/**
	 * Drawable resource id that the grid adapter loads as the icon shown above the title.
	 */
	private int menuResId;
	private String menuTitle;
	/**
	 * When false, the grid adapter hides the red point whatever isShowRedPoint says.
	 */
	private boolean isAvailable;
	/**
	 * Neither constructor sets this, so it stays null until setActionData is called.
	 */
	private String actionData;
	private boolean isShowRedPoint;
	
	public FloatMenuItem(int index, String menuTitle, int menuResId, boolean isAvailable, boolean isShowRedPoint) {
		this.index = index;
		this.menuResId = menuResId;
		this.menuTitle = menuTitle;
		this.isAvailable = isAvailable;
		this.isShowRedPoint = isShowRedPoint;
	}

	/**
	 * Entries built this way start with the red point hidden.
	 */
	public FloatMenuItem(int index, String menuTitle, int menuResId, boolean isAvailable) {
	    this(index, menuTitle, menuResId, isAvailable, false);
    }
	
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public String getMenuTitle() {
		return menuTitle;
	}
	public void setMenuTitle(String menuTitle) {
		this.menuTitle = menuTitle;
	}
	public int getMenuResId() {
		return menuResId;
	}
	public void setMenuResId(int menuResId) {
		this.menuResId = menuResId;
	}

	public boolean isAvailable() {
		return isAvailable;
	}

	public void setAvailable(boolean available) {
		isAvailable = available;
	}

	public String getActionData() {
		return actionData;
	}

	public void setActionData(String actionData) {
		this.actionData = actionData;
	}

	public boolean isShowRedPoint() {
		return isShowRedPoint;
	}

	public void setShowRedPoint(boolean showRedPoint) {
		isShowRedPoint = showRedPoint;
	}
}
