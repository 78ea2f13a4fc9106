// Stand-in of the Baidu map SDK's MapStatusUpdate (com.baidu.mapapi.map), not the SDK: the camera
// change asked for (the box to show).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {
    private final LatLngBounds bounds;

    MapStatusUpdate(LatLngBounds bounds) {
        this.bounds = bounds;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }
}
