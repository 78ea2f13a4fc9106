// Stand-in of the Weibo SDK's BaseResponse (com.sina.weibo.sdk.api.share), not the SDK.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    // 0 ok, 1 cancelled, 2 failed
    public int errCode;
}
