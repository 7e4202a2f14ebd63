package com.ralrator.stone.csrm;

// This file is an excerpt: part of the R class, holding the nested resource-id classes for the
// video player, login, registration, recognition and related views, and the drawable resources.
// It uses the member below, declared elsewhere in R:
//   public static int findId(String type, String name)
public final class R {
	public static class id {
		/** 获取验证码按钮 */
		public final static int tv_sq_sdk_get_sms_code = findId("id", "tv_sq_sdk_get_sms_code");
		/** 验证码输入框 */
		public final static int view_register_verify_code_vcview = findId("id", "view_register_verify_code_vcview");
		/** 手机号码注册视图 */
		public final static int view_phone_register = findId("id", "view_phone_register");
		/**账户导航游戏服务协议 */
		public final static int tv_register_service = findId("id", "tv_register_service");
		public final static int tv_agree_register_service = findId("id", "tv_agree_register_service");
		/**账户导航游戏隐私条款(最终用户使用协议) */
		public final static int tv_services = findId("id", "tv_services");
		/** 协议切换导航 */
		public final static int view_agreement_switch_nav_index_yszc = findId("id", "view_agreement_switch_nav_index_yszc");
		public final static int view_agreement_switch_nav_index_zcxy = findId("id", "view_agreement_switch_nav_index_zcxy");
		public final static int web_frame = findId("id", "web_frame");
		public final static int tv_go_reg_account = findId("id", "tv_go_reg_account");
		public final static int tv_go_reg_account2 = findId("id", "tv_go_reg_account2");
		public final static int tv_go_find_pwd = findId("id", "tv_go_find_pwd");
		public final static int tv_go_find_pwd2 = findId("id", "tv_go_find_pwd2");
		public final static int tvAccount = findId("id", "tvAccount");
		public final static int tv_guest_login = findId("id", "tv_guest_login");
		public final static int tv_gift = findId("id", "tv_gift");
		public final static int tv_normal_login = findId("id", "tv_normal_login");
		public final static int tv_phone_login = findId("id", "tv_phone_login");
		public final static int tv_recognition_main_name = findId("id", "tv_recognition_main_name");
		public final static int tv_recognition_main_id = findId("id", "tv_recognition_main_id");
		public final static int tv_recognition_main_agreement = findId("id", "tv_recognition_main_agreement");
		public final static int tv_recognition_main_hint = findId("id", "tv_recognition_main_hint");
		public final static int tv_recognition_dialog_cancel = findId("id", "tv_recognition_dialog_cancel");
		public final static int tv_recognition_dialog_confirm = findId("id", "tv_recognition_dialog_confirm");
		public final static int tv_recognition_title_help = findId("id", "tv_recognition_title_help");
		public final static int tv_recognition_dialog_title = findId("id", "tv_recognition_dialog_title");
		public final static int tv_recognition_dialog_message = findId("id", "tv_recognition_dialog_message");
		public final static int tv_recognition_dialog_help = findId("id", "tv_recognition_dialog_help");
		public final static int tv_recognition_result_message = findId("id", "tv_recognition_result_message");
		public final static int tv_recognition_result_contact_service = findId("id", "tv_recognition_result_contact_service");
		public final static int webview_dialog = findId("id", "webview_dialog");
		public final static int webview_common = findId("id", "webview_common");
		public final static int tv_account = findId("id", "tv_account");
		public final static int tv_phone_code_tips = findId("id", "tv_phone_code_tips");
		/**和手机登录号码不一致？点击用账号密码登录 */
		public final static int tv_phone_login_nosame_tips = findId("id", "tv_phone_login_nosame_tips");
		public final static int tv_go_phone_login = findId("id", "tv_go_phone_login");
		public final static int tv_go_phone_code_login = findId("id", "tv_go_phone_code_login");
		public final static int tv_logining = findId("id", "tv_logining");
		public final static int tv_go_back = findId("id", "tv_go_back");
		public final static int tv_empty = findId("id", "tv_empty");
		public final static int tv_go_account_login = findId("id", "tv_go_account_login");
		public final static int tv_go_guest_login = findId("id", "tv_go_guest_login");
		public final static int tv_go_normal = findId("id", "tv_go_normal");
		public final static int tv_logout = findId("id", "tv_logout");
		public final static int tv_head_bar_title = findId("id", "tv_head_bar_title");
		/**引导页相关*/
		public final static int tv_permission_title = findId("id", "tv_permission_title");
		public final static int tv_permission_description = findId("id", "tv_permission_description");
		public final static int tv_content = findId("id", "tv_content");
		public final static int tv_dear_player = findId("id", "tv_dear_player");
		public final static int tv_give_up = findId("id", "tv_give_up");
		public final static int vcview_et = findId("id", "vcview_et");
		public final static int vcview_layout_container = findId("id", "vcview_layout_container");
		public final static int tv_app_detail = findId("id", "tv_app_detail");
		
		public final static int tv_app_privacy = findId("id", "tv_app_privacy");
		public final static int tv_app_developer = findId("id", "tv_app_developer");
		public final static int tv_app_version = findId("id", "tv_app_version");
		public final static int tv_app_name = findId("id", "tv_app_name");
		public final static int tv_welcome_user = findId("id", "tv_welcome_user");
		public final static int txt_stage_livness = findId("id", "txt_stage_livness");
		public final static int txt_stage_idcard_front = findId("id", "txt_stage_idcard_front");
		public final static int txt_stage_idcard_back = findId("id", "txt_stage_idcard_back");
		public final static int tv_login_tips = findId("id", "tv_login_tips");
		public final static int tv_reg_titles = findId("id", "tv_reg_titles");
		public final static int tv_dialog_msg = findId("id", "tv_dialog_msg");
		public final static int upush_notification1 = findId("id", "upush_notification1");
		public final static int upush_notification2 = findId("id", "upush_notification2");
		public final static int view_underline = findId("id", "view_underline");
		/**账户切换导航*/
		public final static int view_login_switch_nav_index_account = findId("id", "view_login_switch_nav_index_account");
		public final static int view_login_switch_nav_index_phone = findId("id", "view_login_switch_nav_index_phone");
		public final static int tv_login_switch_nav_account = findId("id", "tv_login_switch_nav_account");
		public final static int tv_login_switch_nav_phone = findId("id", "tv_login_switch_nav_phone");
		/**TT_VIDEO  广告ID*/
		public final static int tt_video_retry = findId("id", "tt_video_retry");
		public final static int tt_video_retry_des = findId("id", "tt_video_retry_des");
		public final static int tt_video_title = findId("id", "tt_video_title");
		public final static int tt_video_traffic_continue_play_btn = findId("id", "tt_video_traffic_continue_play_btn");
		public final static int tt_video_traffic_continue_play_tv = findId("id", "tt_video_traffic_continue_play_tv");
		public final static int tt_video_traffic_tip_layout = findId("id", "tt_video_traffic_tip_layout");
		public final static int tt_video_traffic_tip_layout_viewStub = findId("id", "tt_video_traffic_tip_layout_viewStub");
		public final static int tt_video_traffic_tip_tv = findId("id", "tt_video_traffic_tip_tv");
		public final static int tt_video_loading_retry_layout = findId("id", "tt_video_loading_retry_layout");
		public final static int tt_video_loading_retry = findId("id", "tt_video_loading_retry");
		public final static int tt_video_loading_progress = findId("id", "tt_video_loading_progress");
		public final static int tt_video_progress = findId("id", "tt_video_progress");
		public final static int tt_video_play = findId("id", "tt_video_play");
		public final static int tt_video_loading_cover_image = findId("id", "tt_video_loading_cover_image");
		/** 试玩视频相关*/
		public final static int tt_video_reward_container = findId("id", "tt_video_reward_container");
		public final static int tt_video_reward_bar = findId("id", "tt_video_reward_bar");
		public final static int tt_video_top_layout = findId("id", "tt_video_top_layout");
		public final static int tt_video_fullscreen_back = findId("id", "tt_video_fullscreen_back");
		public final static int tt_video_top_title = findId("id", "tt_video_top_title");
		public final static int tt_video_time_play = findId("id", "tt_video_time_play");
		public final static int tt_video_time_left_time = findId("id", "tt_video_time_left_time");
		public final static int tt_video_seekbar = findId("id", "tt_video_seekbar");

	}
	public static class  drawable {
		public final static int app_banner = findId("drawable", "app_banner");
		public final static int app_icon = findId("drawable", "app_icon");
		/**
		 * 公共背景Drawable
		 */
		public static final int gus_bg_common_gray = findId("drawable", "gus_bg_common_gray");
		/** 圆角白色背景 */
		public static final int gus_bg_common_white_radius_lr = findId("drawable", "gus_bg_common_white_radius_lr");
		/**
		 * 透明灰色背景
		 */
		public static final int gus_bg_common_tran_gray = findId("drawable", "gus_bg_common_tran_gray");

		/**
		 * 白色背景
		 */
		public static final int gus_bg_common_white = findId("drawable", "gus_bg_common_white");

		/**
		 * 输入框背景
		 */
		public static final int gus_bg_edittext_bg = findId("drawable", "gus_bg_edittext_bg");

		/**
		 * 蓝色按钮背景
		 */
		public static final int gus_bg_btn_blue_bg = findId("drawable", "gus_bg_btn_blue_bg");

		/**
		 * 灰色按钮背景
		 */
		public static final int gus_bg_btn_gray_bg = findId("drawable", "gus_bg_btn_gray_bg");

		/**
		 * 红色按钮背景
		 */
		public static final int gus_bg_btn_red_bg = findId("drawable", "gus_bg_btn_red_bg");

		/**
		 * 大号按钮背景
		 */
		public static final int gus_bg_btn_large_bg = findId("drawable", "gus_bg_btn_large_bg");

		/**
		 * 权限（申请）引导dialog背景
		 */
		public static final int gus_bg_permission_rationale = findId("drawable", "gus_bg_permission_rationale");

		/**
		 * dialog背景
		 */
		public static final int gus_bg_dialog = findId("drawable", "gus_bg_dialog");

		/**
		 * 公共加载背景
		 */
		public static final int gus_common_loading_bg = findId("drawable", "gus_common_loading_bg");
		/**
		 * 关闭图片
		 */
		public static final int gus_icon_close = findId("drawable", "gus_icon_close");
		
		/**
		 * 未选中的checkbox图片
		 */
		public static final int gus_icon_checkbox_normal = findId("drawable", "gus_icon_checkbox_normal");

		/**
		 * 选中的checkbox
		 */
		public static final int gus_icon_checkbox_checked = findId("drawable", "gus_icon_checkbox_checked");

		/**
		 * checkbox的selector
		 */
		public static final int gus_checkbox_selector = findId("drawable", "gus_checkbox_selector");

		/**
		 * 灰色的返回按钮
		 */
		public static final int gus_icon_back_gray = findId("drawable", "gus_icon_back_gray");

		/**
		 * 刷新图标
		 */
		public static final int gus_icon_refresh = findId("drawable", "gus_icon_refresh");

		/**
		 * 弹窗背景
		 */
		public static final int gus_view_dialog_bg = findId("drawable", "gus_view_dialog_bg");

		/**
		 * 更新框背景
		 */
		public static final int gus_progress_dialog_bg = findId("drawable", "gus_progress_dialog_bg");

		/**
		 * 橙色进度条
		 */
		public static final int gus_progress_orange = findId("drawable", "gus_progress_orange");

		/**
		 * 红色进度条
		 */
		public static final int gus_progress_red = findId("drawable", "gus_progress_red");

		/**
		 * 更新框显示内容
		 */
		public static final int gus_icon_update_out = findId("drawable", "gus_icon_update_out");

		/**
		 * 更新框内容写入本地
		 */
		public static final int gus_icon_update_in = findId("drawable", "gus_icon_update_in");

		/**
		 * 更新框内容完成
		 */
		public static final int gus_icon_update_finish = findId("drawable", "gus_icon_update_finish");

		/**
		 * 滚动条
		 */
		public static final int gus_scrollbar = findId("drawable", "gus_scrollbar");

		/**
		 * 进度环
		 */
		public static final int gus_common_progress_dialog_rotate = findId("drawable", "gus_common_progress_dialog_rotate");

		/**
		 * 悬浮球关闭图片
		 */
		public static final int gus_icon_float_close = findId("drawable", "gus_icon_float_close");
		/** 圆角弹框背景 */
		public static final int alert_round_shape = findId("drawable", "alert_round_shape");
		
		public static final int notification_bg = findId("drawable", "notification_bg");

		/**
		 * Low版本notification背景
		 */
		public static final int notification_bg_low = findId("drawable", "notification_bg_low");

		/**
		 * Normal版本notification背景
		 */
		public static final int notification_bg_normal = findId("drawable", "notification_bg_normal");

		/**
		 * Low版本notification点击态背景
		 */
		public static final int notification_bg_low_pressed = findId("drawable", "notification_bg_low_pressed");

		/**
		 * Low版本notification常态背景
		 */
		public static final int notification_bg_low_normal = findId("drawable", "notification_bg_low_normal");

		/**
		 * Normal版本notification 点击态背景
		 */
		public static final int notification_bg_normal_pressed = findId("drawable", "notification_bg_normal_pressed");

		/**
		 * 通知栏Icon底板背景
		 */
		public static final int notification_icon_background = findId("drawable", "notification_icon_background");

		/**
		 * 通知栏按钮
		 */
		public static final int notification_action_background = findId("drawable", "notification_action_background");

		/**
		 * Tile
		 */
		public static final int notification_tile_bg = findId("drawable", "notification_tile_bg");

		/**
		 * Low 状态通知中的通知栏icon背景
		 */
		public static final int notification_template_icon_low_bg = findId("drawable", "notification_template_icon_low_bg");

		/**
		 * Normal 状态通知中的通知栏icon背景
		 */
		public static final int notification_template_icon_bg = findId("drawable", "notification_template_icon_bg");

		public static final int notify_panel_notification_icon_bg = findId("drawable", "notify_panel_notification_icon_bg");
		/*
		 * baselibs相关
		 */
		public final static int sdk_baselibs_bg_loading = findId("drawable","sdk_baselibs_bg_loading");
		public final static int sdk_baselibs_loading_anim = findId("drawable","sdk_baselibs_loading_anim");
		
		public final static int sdk_baselibs_loading = findId("drawable","sdk_baselibs_loading");
		public final static int sdk_baselibs_progress_anim = findId("drawable","sdk_baselibs_progress_anim");
		//普通提示公用
		public final static int sdk_baselibs_bg_toast = findId("drawable","sdk_baselibs_bg_toast");
		//进度动画帧
		public final static int sdk_baselibs_progress_anim_1 = findId("drawable","sdk_baselibs_progress_anim_1");
		public final static int sdk_baselibs_progress_anim_2 = findId("drawable","sdk_baselibs_progress_anim_2");
		public final static int sdk_baselibs_progress_anim_3 = findId("drawable","sdk_baselibs_progress_anim_3");
		public final static int sdk_baselibs_progress_anim_4 = findId("drawable","sdk_baselibs_progress_anim_4");
		public final static int sdk_baselibs_progress_anim_5 = findId("drawable","sdk_baselibs_progress_anim_5");
		public final static int sdk_baselibs_progress_anim_6 = findId("drawable","sdk_baselibs_progress_anim_6");
		public final static int sdk_baselibs_progress_anim_7 = findId("drawable","sdk_baselibs_progress_anim_7");
		public final static int sdk_baselibs_progress_anim_8 = findId("drawable","sdk_baselibs_progress_anim_8");
		public final static int sdk_baselibs_progress_anim_9 = findId("drawable","sdk_baselibs_progress_anim_9");
		public final static int sdk_baselibs_progress_anim_10 = findId("drawable","sdk_baselibs_progress_anim_10");
		//验证码输入框
		public final static int sdk_baselibs_shape_icv_et_bg_focus = findId("drawable","sdk_baselibs_shape_icv_et_bg_focus");
		public final static int sdk_baselibs_shape_icv_et_bg_normal = findId("drawable","sdk_baselibs_shape_icv_et_bg_normal");
		public final static int sdk_baselibs_shape_divider_identifying = findId("drawable","sdk_baselibs_shape_divider_identifying");
		/*
		 * sq_h5_sdk相关
		 */
		public final static int sq_h5_sdk_account_bg = findId("drawable","sq_h5_sdk_account_bg");
		public final static int sq_h5_sdk_account_list = findId("drawable","sq_h5_sdk_account_list");
		public final static int sq_h5_sdk_account_list_action = findId("drawable","sq_h5_sdk_account_list_action");
		public final static int sq_h5_sdk_account_list_action_selected = findId("drawable","sq_h5_sdk_account_list_action_selected");
		public final static int sq_h5_sdk_account_list_bg = findId("drawable","sq_h5_sdk_account_list_bg");
		public final static int sq_h5_sdk_account_list_delete = findId("drawable","sq_h5_sdk_account_list_delete");
		public final static int sq_h5_sdk_account_list_down = findId("drawable","sq_h5_sdk_account_list_down");
		public final static int sq_h5_sdk_account_list_scrollbar = findId("drawable","sq_h5_sdk_account_list_scrollbar");
		public final static int sq_h5_sdk_account_list_selector = findId("drawable","sq_h5_sdk_account_list_selector");
		public final static int sq_h5_sdk_account_list_up = findId("drawable","sq_h5_sdk_account_list_up");
		public final static int sq_h5_sdk_account_save_bg = findId("drawable","sq_h5_sdk_account_save_bg");
		public final static int sq_h5_sdk_account_save_fail = findId("drawable","sq_h5_sdk_account_save_fail");
		public final static int sq_h5_sdk_account_save_success = findId("drawable","sq_h5_sdk_account_save_success");
		public final static int sq_h5_sdk_agreenemt_checkbox_checked = findId("drawable","sq_h5_sdk_agreenemt_checkbox_checked");
		public final static int sq_h5_sdk_agreenemt_checkbox_unchecked = findId("drawable","sq_h5_sdk_agreenemt_checkbox_unchecked");
		public final static int sq_h5_sdk_back = findId("drawable","sq_h5_sdk_back");
		public final static int sq_h5_sdk_back_icon = findId("drawable","sq_h5_sdk_back_icon");
		public final static int sq_h5_sdk_bg_round_rectangle = findId("drawable","sq_h5_sdk_bg_round_rectangle");
		public final static int sq_h5_sdk_bg_round_rectangle_with_stroke = findId("drawable","sq_h5_sdk_bg_round_rectangle_with_stroke");
		public final static int sq_h5_sdk_btn_bg = findId("drawable","sq_h5_sdk_btn_bg");
		public final static int sq_h5_sdk_btn_bg_login = findId("drawable","sq_h5_sdk_btn_bg_login");
		public final static int sq_h5_sdk_btn_bg_login_press = findId("drawable","sq_h5_sdk_btn_bg_login_press");
		public final static int sq_h5_sdk_btn_bg_login_selector = findId("drawable","sq_h5_sdk_btn_bg_login_selector");
		public final static int sq_h5_sdk_btn_bg_press = findId("drawable","sq_h5_sdk_btn_bg_press");
		public final static int sq_h5_sdk_btn_bg_register = findId("drawable","sq_h5_sdk_btn_bg_register");
		public final static int sq_h5_sdk_btn_bg_register_press = findId("drawable","sq_h5_sdk_btn_bg_register_press");
		public final static int sq_h5_sdk_btn_bg_register_selector = findId("drawable","sq_h5_sdk_btn_bg_register_selector");
		public final static int sq_h5_sdk_btn_blue_bg = findId("drawable","sq_h5_sdk_btn_blue_bg");
		public final static int sq_h5_sdk_btn_blue_bg_pressed = findId("drawable","sq_h5_sdk_btn_blue_bg_pressed");
		public final static int sq_h5_sdk_btn_large_bg = findId("drawable","sq_h5_sdk_btn_large_bg");
		public final static int sq_h5_sdk_btn_orange_bg = findId("drawable","sq_h5_sdk_btn_orange_bg");
		public final static int sq_h5_sdk_btn_orange_bg_pressed = findId("drawable","sq_h5_sdk_btn_orange_bg_pressed");
		public final static int sq_h5_sdk_btn_red_bg = findId("drawable","sq_h5_sdk_btn_red_bg");
		public final static int sq_h5_sdk_check_box_btn = findId("drawable","sq_h5_sdk_check_box_btn");
		public final static int sq_h5_sdk_checkbox_checked = findId("drawable","sq_h5_sdk_checkbox_checked");
		public final static int sq_h5_sdk_checkbox_normal = findId("drawable","sq_h5_sdk_checkbox_normal");
		public final static int sq_h5_sdk_checkbox_selector = findId("drawable","sq_h5_sdk_checkbox_selector");
		public final static int sq_h5_sdk_close = findId("drawable","sq_h5_sdk_close");
		public final static int sq_h5_sdk_close_icon = findId("drawable","sq_h5_sdk_close_icon");
		public final static int sq_h5_sdk_common_tips_auth_bg = findId("drawable","sq_h5_sdk_common_tips_auth_bg");
		public final static int sq_h5_sdk_count_down_bg_selector = findId("drawable","sq_h5_sdk_count_down_bg_selector");
		public final static int sq_h5_sdk_coupon_tips = findId("drawable","sq_h5_sdk_coupon_tips");
		public final static int sq_h5_sdk_coupon_tips_auth_bg = findId("drawable","sq_h5_sdk_coupon_tips_auth_bg");
		public final static int sq_h5_sdk_default_logo = findId("drawable","sq_h5_sdk_default_logo");
		public final static int sq_h5_sdk_dialog_alert_bg = findId("drawable","sq_h5_sdk_dialog_alert_bg");
		public final static int sq_h5_sdk_dialog_bg = findId("drawable","sq_h5_sdk_dialog_bg");
		public final static int sq_h5_sdk_dialog_default_bg = findId("drawable","sq_h5_sdk_dialog_default_bg");
		public final static int sq_h5_sdk_dialog_float_bg = findId("drawable","sq_h5_sdk_dialog_float_bg");
		public final static int sq_h5_sdk_drawable_grey_point = findId("drawable","sq_h5_sdk_drawable_grey_point");
		public final static int sq_h5_sdk_drawable_loading = findId("drawable","sq_h5_sdk_drawable_loading");
		public final static int sq_h5_sdk_drawable_red_point = findId("drawable","sq_h5_sdk_drawable_red_point");
		public final static int sq_h5_sdk_drawable_white_point = findId("drawable","sq_h5_sdk_drawable_white_point");
		public final static int sq_h5_sdk_edittext_bg = findId("drawable","sq_h5_sdk_edittext_bg");
		public final static int sq_h5_sdk_edittext_bg_account_history_selector = findId("drawable","sq_h5_sdk_edittext_bg_account_history_selector");
		public final static int sq_h5_sdk_edittext_clean = findId("drawable","sq_h5_sdk_edittext_clean");
		public final static int sq_h5_sdk_edittext_half_bottom_bg = findId("drawable","sq_h5_sdk_edittext_half_bottom_bg");
		public final static int sq_h5_sdk_edittext_half_top_bg = findId("drawable","sq_h5_sdk_edittext_half_top_bg");
		public final static int sq_h5_sdk_edittext_spinner_bg = findId("drawable","sq_h5_sdk_edittext_spinner_bg");
		public final static int sq_h5_sdk_edittext_spinner_list_bg = findId("drawable","sq_h5_sdk_edittext_spinner_list_bg");
	}
}
