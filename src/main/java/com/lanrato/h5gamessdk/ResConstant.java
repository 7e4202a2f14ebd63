/*
 * Keeps resource names as string constants for layouts, styles, text and drawables, grouped under
 * label comments. They are plain strings, so nothing checks them against the resource folders at
 * build time. A renamed or missing resource shows up only when some code looks the name up.
 */
package com.lanrato.h5gamessdk;

public class ResConstant {
    // layout
    public static final String SDK_MAIN_ACTIVITY_LAYOUT                                    = "sq_h5_sdk_main_activity_layout";
    /**
     * Login and register each come in two forms, plain and normal_, and each form is a separate
     * resource name.
     */
    public static final String SDK_LOGIN                                                    = "sq_h5_sdk_login";
    public static final String SDK_REGISTER                                                 = "sq_h5_sdk_register";
    public static final String SDK_NORMAL_LOGIN                                             = "sq_h5_sdk_normal_login";
    public static final String SDK_NORMAL_REGISTER                                          = "sq_h5_sdk_normal_register";
    public static final String SDK_WEBVIEW_LAYOUT                                           = "sq_h5_sdk_webview_layout";
    public static final String SDK_ITEM_ACCOUNT_LIST                                        = "sq_h5_sdk_item_account_list";
    public static final String SDK_WEBVIEW                                                  = "sq_h5_sdk_webview";
    /**
     * Its value "activity_test" has no sq_ prefix, unlike its neighbours.
     */
    public static final String SDK_TEST_ACTIVITY                                            = "activity_test";
    public static final String SDK_LAYOUT_IMAGE_SELECT                                      = "sq_h5_sdk_layout_image_select";
    public static final String SDK_UNDERLINE_VIEW_LAYOUT                                    = "sq_h5_sdk_underline_view_layout";
    public static final String SDK_TOAST_LAYOUT                                             = "sq_h5_sdk_toast_layout";
    public static final String SDK_COUNT_DOWN_LAYOUT                                        = "sq_h5_sdk_count_down_layout";
    /**
     * These four sit under the layout label but are named as styles; the group comments are labels
     * only, and nothing in this class records a resource type.
     */
    public static final String SDK_PROGRESS_DIALOG_STYLE                                    = "sq_h5_sdk_progress_dialog_style";
    public static final String SDK_DIALOG_STYLE                                             = "sq_h5_sdk_dialog_style";
    public static final String SDK_DIALOG_STYLE_NOBG                                        = "sq_h5_sdk_dialog_style_nobg";
    public static final String SDK_FULLSCREEN_DIALOG_STYLE                                  = "sq_h5_sdk_fullscreen_dialog_style";
    /**
     * Each dialog value repeats the constant name in lower case after sq_h5_, for example
     * SDK_DIALOG_CDKEY becomes sq_h5_sdk_dialog_cdkey.
     */
    public static final String SDK_DIALOG_NOTICE                                            = "sq_h5_sdk_dialog_notice";
    public static final String SDK_DIALOG_UPDATE                                            = "sq_h5_sdk_dialog_update";
    public static final String SDK_DIALOG_SAVE_ACCOUNT                                      = "sq_h5_sdk_dialog_save_account";
    public static final String SDK_DIALOG_REALNAME                                          = "sq_h5_sdk_dialog_realname";
    public static final String SDK_DIALOG_ANTI_ADDICTION                                    = "sq_h5_sdk_dialog_anti_addiction";
    public static final String SDK_DIALOG_WEBVIEW                                           = "sq_h5_sdk_dialog_webview";
    public static final String SDK_DIALOG_CDKEY                                             = "sq_h5_sdk_dialog_cdkey";
    public static final String SDK_DIALOG_PERMISSION                                        = "sq_h5_sdk_dialog_permission";
    public static final String SDK_DIALOG_GIFT_TIPS_AUTH                                    = "sq_h5_sdk_dialog_gift_tips_auth";
    /**
     * SDK_FLOAT_MENU is the only float entry with the h5 prefix; the float group below uses
     * sq_sdk_float_.
     */
    public static final String SDK_FLOAT_MENU                                               = "sq_h5_sdk_float_menu";
    public static final String SDK_DIALOG_SENSOR_FLOAT_CONFORM                              = "sq_h5_sdk_dialog_sensor_float_conform";

    /**
     * These three constants end in LAYOUT_NAME and their values end in _layout, a different naming
     * style from the SDK_ entries above.
     */
    public static final String PHONE_LOGIN_FRAGMENT_LAYOUT_NAME                             = "sq_h5_sdk_phone_login_fragment_layout";
    public static final String ACCOUNT_LOGIN_FRAGMENT_LAYOUT_NAME                           = "sq_h5_sdk_account_login_fragment_layout";
    public static final String RAPID_REGISTRATION_FRAGMENT_LAYOUT_NAME                      = "sq_h5_sdk_rapid_registration_fragment_layout";
    /**
     * The splash entries are one layout plus notices and msgs, and the last two carry no _layout
     * suffix.
     */
    public static final String SDK_SPLASH_LAYOUT                                            = "sq_h5_sdk_splash_layout";
    public static final String SDK_SPLASH_NOTICES                                           = "sq_h5_sdk_splash_notices";
    public static final String SDK_SPLASH_MSGS                                              = "sq_h5_sdk_splash_msgs";

    // layout - float
    public static final String SDK_FLOAT_LAYOUT_GIFT_CENTER                                 = "sq_sdk_float_layout_gift_center";
    public static final String SDK_FLOAT_LAYOUT_KEFU_CENTER                                 = "sq_sdk_float_layout_kefu_center";
    public static final String SDK_FLOAT_LAYOUT_LOGOUT                                      = "sq_sdk_float_layout_logout";
    public static final String SDK_FLOAT_LAYOUT_MENU                                        = "sq_sdk_float_layout_menu";
    /**
     * Left and right logo variants come in pairs here and again in the drawable group, so add or
     * rename both sides together.
     */
    public static final String SDK_FLOAT_LAYOUT_MENU_LOGO_LEFT                              = "sq_sdk_float_layout_menu_logo_left";
    public static final String SDK_FLOAT_LAYOUT_MENU_LOGO_RIGHT                             = "sq_sdk_float_layout_menu_logo_right";
    public static final String SDK_FLOAT_LAYOUT_SMALL                                       = "sq_sdk_float_layout_small";
    public static final String SDK_FLOAT_LAYOUT_USER_CENTER                                 = "sq_sdk_float_layout_user_center";
    public static final String SDK_FLOAT_LEFT_BLOCK                                         = "sq_sdk_float_left_block";
    public static final String SDK_FLOAT_RIGHT_BLOCK                                        = "sq_sdk_float_right_block";

    // text
    public static final String SDK_ACCOUNT_EMPTY                                            = "sq_h5_sdk_account_empty";
    public static final String SDK_PWD_EMPTY                                                = "sq_h5_sdk_pwd_empty";
    public static final String SDK_LOGIN_SUCCESS                                            = "sq_h5_sdk_login_success";
    public static final String SDK_LOGIN_FAIL                                               = "sq_h5_sdk_login_fail";
    public static final String SDK_REGISTER_FAIL                                            = "sq_h5_sdk_register_fail";
    public static final String SDK_CHECK_VERIFY_CODE_FAIL                                   = "sq_h5_sdk_check_verify_code_fail";
    public static final String SDK_PHONE_EMPTY                                              = "sq_h5_sdk_phone_empty";
    public static final String SDK_PHONE_ERROR                                              = "sq_h5_sdk_phone_error";
    public static final String SDK_CODE_EMPTY                                               = "sq_h5_sdk_code_empty";
    public static final String SDK_NETWORK_ERROR                                            = "sq_h5_sdk_network_error";
    public static final String SDK_GET_VERIFY_CODE                                          = "sq_h5_sdk_get_verify_code";
    public static final String SDK_GET_VERIFY_CODE_SUCCESS                                 = "sq_h5_sdk_get_verify_code_success";
    public static final String SDK_GET_VERIFY_CODE_FAIL                                     = "sq_h5_sdk_get_verify_code_fail";
    /**
     * This lower-case constant and SDK_REGISTER_SERVICE_TEXT below hold different values: this one
     * is sq_h5_sdk_register_service_text and the other is sq_h5_sdk_register_service. Swapping
     * them picks a different resource.
     */
    public static final String sdk_register_service_text                                    = "sq_h5_sdk_register_service_text";
    public static final String SDK_REGISTER_SERVICE_TEXT                                    = "sq_h5_sdk_register_service";
    /**
     * The value inserts face_recognition_network into the name, so it cannot be rebuilt from the
     * constant name; copy the value as it stands.
     */
    public static final String SDK_RECOGNITION_CERTIFY_ID_FAIL                              = "sq_h5_sdk_face_recognition_network_certify_id_fail";
    public static final String SDK_RECOGNITION_CERTIFY_RESULT_FAIL                          = "sq_h5_sdk_face_recognition_network_certify_result_fail";
    public static final String SDK_NOT_READ_USER_AGREEMENT                                  = "sq_h5_sdk_not_read_user_agreement";
    public static final String SDK_NOT_LOGIN                                                = "sq_h5_sdk_not_login";

    // drawable
    public static final String SDK_FLOAT_IMG_MENU_LOGO_LEFT                                 = "sq_sdk_float_img_menu_logo_left";
    public static final String SDK_FLOAT_IMG_MENU_LOGO_RIGHT                                = "sq_sdk_float_img_menu_logo_right";
    public static final String SDK_FLOAT_IMG_SMALL_LOGO                                     = "sq_sdk_float_img_small_logo";
    /**
     * These two sit under the drawable label with the sq_h5_sdk_ prefix; the values are names only
     * and hold no colour themselves.
     */
    public static final String SDK_ORANGE                                                   = "sq_h5_sdk_orange";
    public static final String SDK_BLACK                                                    = "sq_h5_sdk_black";

}
