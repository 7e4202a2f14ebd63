/*
 * Immutable pair of the server's final face-verification code and message, built once and read
 * through getters; per its doc, 1 means passed and 101 means failed.
 */
package com.cynono.face.recognition.network;

/**
 * 服务器返回的人脸识别最终结果：1 通过，101 未通过，其他为异常
 */
public class RecognitionResult {

    private final int code;
    private final String message;

    public RecognitionResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
