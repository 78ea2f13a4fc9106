// Stand-in of the Weibo SDK's IWeiboHandler (com.sina.weibo.sdk.api.share), not the SDK.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse response);
    }
}
