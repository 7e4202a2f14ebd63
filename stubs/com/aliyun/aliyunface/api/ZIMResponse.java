// Stand-in for the Aliyun face verification SDK's response (com.aliyun.aliyunface.api.ZIMResponse): not the SDK.
// code 1000 = passed, 1003 = the person quit, anything else = failed.
package com.aliyun.aliyunface.api;

public class ZIMResponse {
    public int code;
    public String msg;
    public String reason;
    public String deviceToken;
}
