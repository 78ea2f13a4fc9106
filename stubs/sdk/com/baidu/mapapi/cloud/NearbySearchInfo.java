// Stand-in of the Baidu LBS cloud search's NearbySearchInfo (com.baidu.mapapi.cloud), not the SDK.
package com.baidu.mapapi.cloud;

public class NearbySearchInfo {
    public String ak;
    public int geoTableId;
    // "longitude,latitude"
    public String location;
    // metres
    public int radius;
    public String tags;
}
