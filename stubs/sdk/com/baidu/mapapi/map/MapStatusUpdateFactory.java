// Stand-in of the Baidu map SDK's MapStatusUpdateFactory (com.baidu.mapapi.map), not the SDK.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        return new MapStatusUpdate(bounds);
    }
}
