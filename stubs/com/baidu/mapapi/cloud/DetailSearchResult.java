// Stand-in for the Baidu map SDK's DetailSearchResult (cloud detail search, never issued).
package com.baidu.mapapi.cloud;

public class DetailSearchResult {
}
