/*
 * Result callback for one share: shareSuccess, or shareFail with one of the negative codes below
 * and a message, usually delivered through ShareCore.errorCallback.
 */
package com.game.usdk.plugin.share;

public interface IShareCallback {

    int CODE_SHARE_SUCCESS = 0;
    int CODE_ERR_PARAMS_NULL = -1;
    int CODE_ERR_SHARE_TYPE_UNKNOWN = -2;
    int CODE_ERR_SHARE_TYPE_NOT_MAPPING = -3;
    int CODE_ERR_SHARE_CANCEL = -4;
    int CODE_ERR_SHARE_FAIL = -5;
    int CODE_ERR_SHARE_FAIL_PARAMS_ERR = -6;
    int CODE_ERR_SHARE_FAIL_NET_ERR = -7;


    void shareSuccess();

    /**
     * @param err_code  错误码
     * @param msg       错误信息
     */
    void shareFail(int err_code, String msg);

}
