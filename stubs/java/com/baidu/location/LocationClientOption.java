// Stand-in for Baidu location SDK's LocationClientOption (com.baidu.location); only the coordinate type is kept.
package com.baidu.location;

public class LocationClientOption {
    private String coorType = "gcj02";

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public String getCoorType() {
        return coorType;
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setOpenAutoNotifyMode(int minTimeInterval, int minDistance, int factor) {
    }
}
