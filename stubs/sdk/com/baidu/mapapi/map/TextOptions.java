// Stand-in of the Baidu map SDK's TextOptions (com.baidu.mapapi.map), not the SDK.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class TextOptions extends OverlayOptions {
    private String text;
    private LatLng position;
    private int bgColor;
    private int fontSize;

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public TextOptions bgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    public TextOptions fontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    @Override
    Overlay createOverlay() {
        return new Text(text, position, bgColor, fontSize);
    }
}
