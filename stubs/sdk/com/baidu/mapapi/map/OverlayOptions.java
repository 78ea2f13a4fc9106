// Stand-in of the Baidu map SDK's OverlayOptions (com.baidu.mapapi.map), not the SDK.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    // The overlay BaiduMap.addOverlay keeps for these options.
    abstract Overlay createOverlay();
}
