package com.lantazo.hxShop.ui;

import android.Manifest;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lantazo.hxShop.AppTest;
import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.login.activity.SpActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen reached from the launcher with a saved login, and the host's location and geocoder.
 * A tall screen, so that the lists lay out all their rows.
 */
@Config(qualifiers = "h2000dp", shadows = HomeBase.HostGeocoder.class)
public abstract class HomeBase extends AppTest {
    private final List<ActivityController<?>> started = new ArrayList<>();

    /** The host's geocoding service: the address it finds for any point (none until a test sets it). */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        static Address address;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            List<Address> out = new ArrayList<>();
            if (address != null) out.add(address);
            return out;
        }
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        HostGeocoder.address = null;
    }

    /** Starts the launcher (with the given extras) as a user with a saved login, and the home screen it opens. */
    protected MainActivity startMain(Intent launch) throws Exception {
        loginSaved();
        Robolectric.buildActivity(SpActivity.class, launch).setup();
        advance(1600);
        return start(MainActivity.class, nextStarted());
    }

    protected MainActivity startMain() throws Exception {
        return startMain(new Intent(app, SpActivity.class));
    }

    protected <T extends android.app.Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        settle();
        return c.get();
    }

    /** The activity of that class the app asked to start (others it asked for are passed over), or null. */
    protected Intent started(Class<?> cls) {
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
        }
        return null;
    }

    /** The host: a GPS fix at lat/lon and its address; the user taps the city label to locate. */
    protected void locateAt(MainActivity main, double lat, double lon) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(lat);
        loc.setLongitude(lon);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
        Address a = new Address(Locale.CHINA);
        a.setLocality("北京市");
        a.setSubLocality("东城区");
        a.setAddressLine(0, "北京市东城区东长安街1号");
        a.setLatitude(lat);
        a.setLongitude(lon);
        HostGeocoder.address = a;
        main.findViewById(R.id.ordertaking_now_city).performClick();
        until(() -> String.valueOf(lat).equals(row("shops", 1).get("latitude")));
    }

    /** The fragment the home screen shows. */
    protected static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) return f;
        }
        return null;
    }

    protected static <T extends Fragment> T tab(MainActivity main, Class<T> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        return null;
    }

    /** The row of a list that shows the text. */
    protected static View rowWith(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }
}
