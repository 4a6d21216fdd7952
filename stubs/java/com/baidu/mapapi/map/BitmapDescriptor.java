// Stand-in for Baidu map SDK's BitmapDescriptor (com.baidu.mapapi.map): names a drawable resource.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
