// Stand-in of the Baidu map SDK's BitmapDescriptor (com.baidu.mapapi.map), not the SDK: names the
// drawable resource of an icon.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    private final int resourceId;

    /**
     * Keeps the id only and never loads the drawable; the SDK's BitmapDescriptor holds a decoded
     * Bitmap.
     */
    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
