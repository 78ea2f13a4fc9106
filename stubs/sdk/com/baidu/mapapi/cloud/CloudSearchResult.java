// Stand-in of the Baidu LBS cloud search's CloudSearchResult (com.baidu.mapapi.cloud), not the SDK.
package com.baidu.mapapi.cloud;

import java.util.ArrayList;
import java.util.List;

public class CloudSearchResult {
    public int status;
    public List<CloudPoiInfo> poiList = new ArrayList<CloudPoiInfo>();
}
