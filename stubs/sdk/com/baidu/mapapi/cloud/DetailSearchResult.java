// Stand-in of the Baidu LBS cloud search's DetailSearchResult (com.baidu.mapapi.cloud), not the SDK.
package com.baidu.mapapi.cloud;

public class DetailSearchResult {
    public int status;
    public CloudPoiInfo poiInfo;
}
