// Stand-in for Baidu map SDK's GeoCodeResult (com.baidu.mapapi.search.geocode); forward geocoding is not offered.
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
