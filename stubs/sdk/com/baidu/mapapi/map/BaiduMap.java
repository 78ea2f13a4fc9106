// Stand-in of the Baidu map SDK's BaiduMap (com.baidu.mapapi.map), not the SDK: draws nothing, but
// keeps the overlays put on it and the last camera change, for tests to read.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private MapStatusUpdate mapStatusUpdate;

    BaiduMap() {
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        return overlay;
    }

    public void clear() {
        overlays.clear();
    }

    public void animateMapStatus(MapStatusUpdate update) {
        mapStatusUpdate = update;
    }

    // Test read-outs: the overlays now on the map, in the order added; the last camera change.
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<Overlay>(overlays));
    }

    public MapStatusUpdate getMapStatusUpdate() {
        return mapStatusUpdate;
    }
}
