// Stand-in of the Weibo SDK's SendMultiMessageToWeiboRequest (com.sina.weibo.sdk.api.share), not the SDK.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {
    public WeiboMultiMessage multiMessage;
}
