// Stand-in of the Baidu LBS cloud search's CloudRgcResult (com.baidu.mapapi.cloud), not the SDK.
package com.baidu.mapapi.cloud;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class CloudRgcResult {
    public int status;
    public LatLng location;
    public String customLocationDescription;
    public List<CloudPoiInfo> customPois;
}
