// Stand-in of the Weibo SDK's WeiboMultiMessage (com.sina.weibo.sdk.api), not the SDK: a plain data holder.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public WebpageObject mediaObject;
}
