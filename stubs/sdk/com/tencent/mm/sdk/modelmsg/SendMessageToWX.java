// Stand-in of the WeChat open SDK's SendMessageToWX (com.tencent.mm.sdk), not the SDK: a plain data holder.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendMessageToWX {

    public static class Req extends BaseReq {
        public WXMediaMessage message;
        // 0 = chat, 1 = moments
        public int scene;
    }
}
