package com.lantazo.hxShop.units.net;

/**
 * NetworkState回调方法
 */

public interface IOnNetworkStateChangedListener {
    /**
     * 网络断开连接时调用
     */
    void onDisconnected();

    /**
     * 连接到移动网络时调用
     */
    void onChangeToMobile();

    /**
     * 连接到WIFI网络时调用
     */
    void onChangeToWifi();
}
