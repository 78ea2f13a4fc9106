// Stand-in of the Baidu map SDK's BitmapDescriptorFactory (com.baidu.mapapi.map), not the SDK.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
