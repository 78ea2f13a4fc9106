// Stand-in of the Baidu map SDK's Text overlay (com.baidu.mapapi.map), not the SDK: a label on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Text extends Overlay {
    private final String text;
    private final LatLng position;
    private final int bgColor;
    private final int fontSize;

    Text(String text, LatLng position, int bgColor, int fontSize) {
        this.text = text;
        this.position = position;
        this.bgColor = bgColor;
        this.fontSize = fontSize;
    }

    public String getText() {
        return text;
    }

    public LatLng getPosition() {
        return position;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getFontSize() {
        return fontSize;
    }
}
