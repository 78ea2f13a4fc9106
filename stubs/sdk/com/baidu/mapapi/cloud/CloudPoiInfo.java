// Stand-in of the Baidu LBS cloud search's CloudPoiInfo (com.baidu.mapapi.cloud), not the SDK: one
// stored place.
package com.baidu.mapapi.cloud;

import java.util.HashMap;
import java.util.Map;

public class CloudPoiInfo {
    public String title;
    public double latitude;
    public double longitude;
    // space-separated tags a search's tags are matched against
    public String tags;
    public Map<String, Object> extras = new HashMap<String, Object>();
}
