// Stand-in of the Weibo SDK's WebpageObject (com.sina.weibo.sdk.api), not the SDK: a plain data holder.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    private Bitmap thumbImage;

    public void setThumbImage(Bitmap bitmap) {
        // Keeps the Bitmap as given; the SDK compresses it into thumbData bytes.
        thumbImage = bitmap;
    }
}
