/*
 * Builds one OkHttpClient with fixed timeouts and two interceptors, wraps it in a Retrofit
 * instance that converts JSON bodies with Gson and can return RxJava2 types, and shares both
 * through a lazily created singleton. Callers get the instance from getInstance, then call create
 * with an API interface to get an implementation whose requests all go through the same client and
 * base URL.
 */
package com.rallalio.mylibrary.net;

import com.rallalio.mylibrary.net.intercepter.HeaderInterceptor;
import com.rallalio.mylibrary.net.intercepter.LoggingInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 服务管理类
 */

public class RetrofitServiceManager {
    //请求超时时间
    private static final int DEFAULT_CONNECT_TIME = 10;
    private static final int DEFAULT_READ_TIME = 30;
    private static final int DEFAULT_WRITE_TIME = 30;

    private static final String BASE_URL = "https://api.health-app.example";

    private final OkHttpClient okHttpClient;
    private final Retrofit retrofit;

    /**
     * 单例持有者（按需加载，节省内存）
     */
    private static class SingletonHolder {
        /**
         * The holder class is initialized only on the first getInstance call, and JVM class
         * initialization runs this constructor once even under concurrent calls.
         */
        private static final RetrofitServiceManager INSTANCE = new RetrofitServiceManager();
    }

    private RetrofitServiceManager() {
        /*okhttp 创建*/
        //OkHttp Builder
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_CONNECT_TIME, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_WRITE_TIME, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_READ_TIME, TimeUnit.SECONDS);
        // 请求头拦截器（网络请求附加请求头)
        builder.addInterceptor(new HeaderInterceptor());
        // 日志拦截器（网络请求信息打印）
        builder.addInterceptor(new LoggingInterceptor());
        // Interceptors run in the order they were added, so the logging interceptor sees each
        // request after the header interceptor has changed it.
        okHttpClient = builder.build();

        /*Retrofit 创建*/
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .client(okHttpClient) //自定义 OkHttpClient
                .baseUrl(ApiHost.apply(BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())//使用 Gson 转换器，将服务器返回的 Json 切转换为实体类
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());//通过适配器，将一个OKHttpCall转换为一个Rxjava中的Observable对象
        retrofit = retrofitBuilder.build();
    }

    /**
     * 获取单例
     */
    public static RetrofitServiceManager getInstance() {
        return RetrofitServiceManager.SingletonHolder.INSTANCE;
    }

    /**
     * 获取对应的Service
     *
     * @param service Service 的 class
     */
    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

}
