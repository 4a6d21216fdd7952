// Stand-in for Baidu map SDK's BaiduMap (com.baidu.mapapi.map): draws nothing; keeps the overlays,
// the info window and the status it is given.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final List<OverlayOptions> overlays = new ArrayList<>();
    private MapStatus mapStatus = new MapStatus.Builder().build();
    private InfoWindow infoWindow;

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.apply(mapStatus);
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public List<OverlayOptions> getOverlays() {
        return overlays;
    }

    public InfoWindow getInfoWindow() {
        return infoWindow;
    }
}
