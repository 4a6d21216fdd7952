// Stand-in for Baidu map SDK's ReverseGeoCodeResult (com.baidu.mapapi.search.geocode), filled from an
// android.location.Address; with none, getAddressDetail() is null.
package com.baidu.mapapi.search.geocode;

import android.location.Address;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class ReverseGeoCodeResult {
    private String address;
    private AddressComponent addressDetail;
    private final List<PoiInfo> poiList = new ArrayList<>();

    public static class AddressComponent {
        public String city;
        public String district;
    }

    public ReverseGeoCodeResult() {
    }

    public ReverseGeoCodeResult(Address a) {
        address = a.getAddressLine(0);
        addressDetail = new AddressComponent();
        addressDetail.city = a.getLocality();
        addressDetail.district = a.getSubLocality();
        // This list holds only the address's own point, unlike Baidu's list of nearby POIs.
        if (a.hasLatitude() && a.hasLongitude()) poiList.add(new PoiInfo(new LatLng(a.getLatitude(), a.getLongitude())));
    }

    public String getAddress() {
        return address;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
