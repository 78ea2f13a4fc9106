// Stand-in of the WeChat open SDK's WXImageObject (com.tencent.mm.sdk), not the SDK: keeps the image it is given.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    private final Bitmap bitmap;

    public WXImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
