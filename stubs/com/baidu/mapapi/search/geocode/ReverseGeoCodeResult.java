// Stand-in for the Baidu map SDK's ReverseGeoCodeResult: the places found near a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class ReverseGeoCodeResult {

    private final List<PoiInfo> poiList;

    ReverseGeoCodeResult(List<PoiInfo> poiList) {
        this.poiList = poiList;
    }

    /** Null when the lookup failed. */
    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
