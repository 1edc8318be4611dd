// Stand-in for the Baidu map SDK's CloudSearchResult.
package com.baidu.mapapi.cloud;

import java.util.List;

public class CloudSearchResult {

    public List<CloudPoiInfo> poiList;
}
