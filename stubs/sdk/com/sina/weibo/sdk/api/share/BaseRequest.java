// Stand-in of the Weibo SDK's BaseRequest (com.sina.weibo.sdk.api.share), not the SDK.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
    public String transaction;
}
