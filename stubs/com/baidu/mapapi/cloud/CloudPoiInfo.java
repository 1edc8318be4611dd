// Stand-in for the Baidu map SDK's CloudPoiInfo (one place of a cloud search result).
package com.baidu.mapapi.cloud;

public class CloudPoiInfo {

    public String title;
    public String address;
}
