// Stand-in of the WeChat open SDK's WXWebpageObject (com.tencent.mm.sdk), not the SDK: a plain data holder.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
