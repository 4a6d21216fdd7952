// Stand-in for Baidu map SDK's GeoCoder (com.baidu.mapapi.search.geocode): reverse geocoding by
// android.location.Geocoder; the result reaches the listener on the main thread.
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;

import java.io.IOException;
import java.util.List;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ReverseGeoCodeResult result = new ReverseGeoCodeResult();
                try {
                    List<Address> list = new Geocoder(SDKInitializer.getContext())
                            .getFromLocation(option.getLocation().latitude, option.getLocation().longitude, 1);
                    if (list != null && !list.isEmpty()) result = new ReverseGeoCodeResult(list.get(0));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (listener != null) listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    /** Releases the geocoder: a result still on its way reaches no listener. */
    public void destroy() {
        listener = null;
    }
}
