// Stand-in for the Baidu map SDK's GeoCodeResult (forward geocoding, never issued by the app).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
