// Stand-in for Baidu location SDK's LocationClient (com.baidu.location): on start() and
// requestLocation() it reports the device's last known location (GPS, else network) from Android's
// LocationManager, once, on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
    }

    public void requestLocation() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) return;
                BDLocation location = lastKnownLocation();
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) listener.onReceiveLocation(location);
            }
        });
    }

    private BDLocation lastKnownLocation() {
        BDLocation location = new BDLocation();
        // The coordinate type is only copied: Android reports WGS-84 positions and this stub does
        // not convert them, unlike Baidu's client, which returns them in the requested type.
        location.setCoorType(option.getCoorType());
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location last = null;
            try {
                last = manager.getLastKnownLocation(provider);
            } catch (SecurityException | IllegalArgumentException e) {
            }
            if (last != null) {
                location.setLatitude(last.getLatitude());
                location.setLongitude(last.getLongitude());
                location.setRadius(last.getAccuracy());
                location.setLocType(provider.equals(LocationManager.GPS_PROVIDER) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
                break;
            }
        }
        return location;
    }
}
