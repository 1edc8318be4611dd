// Stand-in for the Baidu map SDK's CloudRgcResult (cloud reverse geocoding, never issued).
package com.baidu.mapapi.cloud;

public class CloudRgcResult {
}
