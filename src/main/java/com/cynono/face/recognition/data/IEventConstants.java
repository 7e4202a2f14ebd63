package com.cynono.face.recognition.data;

/**
 * 人脸识别事件码 (face verification event codes): 181xx on the start screen, 182xx on the result screen.
 */
public interface IEventConstants {
    /** 识别首页展示 */
    int FACE_EVENT_MAIN_SHOW = 18101;
    /** 人脸SDK安装失败 {msg} */
    int FACE_EVENT_MAIN_INSTALL_FAIL = 18102;
    /** 识别首页返回 */
    int FACE_EVENT_MAIN_BACK = 18103;
    /** 点击开始识别 {msg} */
    int FACE_EVENT_MAIN_START_CLICK = 18104;
    /** 获取certifyId成功 {certifyId} */
    int FACE_EVENT_CERTIFY_ID_SUCCESS = 18105;
    /** 获取certifyId失败 {msg} */
    int FACE_EVENT_CERTIFY_ID_FAIL = 18106;
    /** 人脸SDK返回 {code, msg} */
    int FACE_EVENT_VERIFY_RESPONSE = 18107;
    /** 查询识别结果成功 {code, msg} */
    int FACE_EVENT_RESULT_QUERY_SUCCESS = 18108;
    /** 查询识别结果失败 {msg} */
    int FACE_EVENT_RESULT_QUERY_FAIL = 18109;
    /** 结果页展示 */
    int FACE_EVENT_RESULT_SHOW = 18201;
    /** 结果页点击返回游戏 */
    int FACE_EVENT_RESULT_BACK_TO_GAME = 18202;
    /** 结果页点击重试 */
    int FACE_EVENT_RESULT_RETRY = 18203;
    /** 结果页点击退出账号 */
    int FACE_EVENT_RESULT_EXIT_ACCOUNT = 18204;
    /** 结果页点击联系客服 */
    int FACE_EVENT_RESULT_CONTACT_SERVICE = 18205;
}
