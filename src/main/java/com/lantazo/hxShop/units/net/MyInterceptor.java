/*
 * OkHttp interceptor that copies each request through newBuilder with the same method and body,
 * passes the copy down the chain, and returns whatever response comes back.
 */
package com.lantazo.hxShop.units.net;

import android.content.Intent;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class MyInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        //获得处理后的请求
        Request newRequest = request.newBuilder()
                .method(request.method(), request.body())
                .build();
        Intent intent = new Intent();
        intent.setAction("network_state_mainactivity");
        //这里就是原来的网络请求了
        return chain.proceed(newRequest);
    }
}
