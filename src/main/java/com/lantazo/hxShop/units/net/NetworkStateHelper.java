/*
 * Tracks the default network as one of three states and tells registered listeners on the main
 * thread when it changes. init reads the current state and registers a default-network callback;
 * each callback event goes through post, which moves to the main looper, drops the event if it
 * matches the stored state and otherwise stores it and calls every listener. Listeners added by
 * register receive events only after init has been called.
 */
package com.lantazo.hxShop.units.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听默认网络的变化，状态改变时在主线程通知注册的监听者
 */
public enum NetworkStateHelper {
    INSTANCE;

    /**
     * Same numbers that NetBroadcastReceiver.getNetWorkState returns.
     */
    private static final int NONE = -1;
    private static final int MOBILE = 0;
    private static final int WIFI = 1;

    private final List<IOnNetworkStateChangedListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ConnectivityManager connectivityManager;
    private int state = NONE;

    public void init(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Starting from the current state means a callback reporting that same state right after
        // init doesn't notify listeners.
        state = stateOf(connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork()));
        connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                post(stateOf(connectivityManager.getNetworkCapabilities(network)));
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                post(stateOf(capabilities));
            }

            @Override
            public void onLost(Network network) {
                post(NONE);
            }
        });
    }

    public void register(IOnNetworkStateChangedListener listener) {
        listeners.add(listener);
    }

    private int stateOf(NetworkCapabilities capabilities) {
        if (capabilities == null) {
            return NONE;
        }
        // Wi-Fi is checked first, so a network with both Wi-Fi and cellular transports counts as
        // WIFI; any other transport, such as ethernet, gives NONE.
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return WIFI;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return MOBILE;
        }
        return NONE;
    }

    private void post(final int newState) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (newState == state) {
                    return;
                }
                state = newState;
                // Iterating a copy lets a listener call register during the callback without a
                // ConcurrentModificationException.
                for (IOnNetworkStateChangedListener listener : new ArrayList<>(listeners)) {
                    if (state == WIFI) {
                        listener.onChangeToWifi();
                    } else if (state == MOBILE) {
                        listener.onChangeToMobile();
                    } else {
                        listener.onDisconnected();
                    }
                }
            }
        });
    }
}
