// Stand-in for Baidu map SDK's PoiInfo (com.baidu.mapapi.search.core).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    private final LatLng location;

    public PoiInfo(LatLng location) {
        this.location = location;
    }

    public LatLng getLocation() {
        return location;
    }
}
