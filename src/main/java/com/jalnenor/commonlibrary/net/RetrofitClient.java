package com.jalnenor.commonlibrary.net;

import android.text.TextUtils;

import com.jalnenor.commonlibrary.CommonApplication;
import com.jalnenor.commonlibrary.net.config.Config;
import com.jalnenor.commonlibrary.utils.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private static final int DEFAULT_TIMEOUT = 15;
    private static final String TAG = "RetrofitClient";
    private static final int TIMEOUT_CONNECTION = 15;
    private static final int TIMEOUT_READ = 15;
    private OkHttpClient okHttpClient;

    private static class SingleHolder {
        private static RetrofitClient INSTENCE = new RetrofitClient();
    }

    public static RetrofitClient getInstance() {
        return SingleHolder.INSTENCE;
    }

    private RetrofitClient() {
    }

    public <T> T creatServiceApi(Class<T> cls) {
        return creatServiceApi("", cls);
    }

    public <T> T creatServiceApi(String str, Class<T> cls) {
        if (TextUtils.isEmpty(str)) {
            str = Config.BASE_URL;
        }
        HttpLoggingInterceptor headerLogging = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.HEADERS);
        headerLogging.redactHeader("Authorization");
        this.okHttpClient = new OkHttpClient.Builder().addNetworkInterceptor(headerLogging).addInterceptor(HeaderInterceptor()).addInterceptor(loggingInterceptor()).connectTimeout(15L, TimeUnit.SECONDS).readTimeout(15L, TimeUnit.SECONDS).writeTimeout(15L, TimeUnit.SECONDS).build();
        return new Retrofit.Builder().client(this.okHttpClient).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).baseUrl(str).build().create(cls);
    }

    public <T> T creatDowloadServiceApi(Class<T> cls) {
        return creatDowloadServiceApi("", cls);
    }

    public <T> T creatDowloadServiceApi(String str, Class<T> cls) {
        if (TextUtils.isEmpty(str)) {
            str = Config.BASE_URL;
        }
        return new Retrofit.Builder().baseUrl(str).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(cls);
    }

    private static Interceptor HeaderInterceptor() {
        return new Interceptor() {
            @Override
            public final Response intercept(Interceptor.Chain chain) throws IOException {
                return RetrofitClient.addAuthHeaders(chain);
            }
        };
    }

    // Replaces the request headers with the ones from creatHeaders().
    private static Response addAuthHeaders(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder().headers(Headers.of(creatHeaders())).build());
    }

    private static HttpLoggingInterceptor loggingInterceptor() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public final void log(String str) {
                LogUtil.INSTANCE.td("RetrofitClient", "network -- " + str);
            }
        }).setLevel(HttpLoggingInterceptor.Level.BODY);
        interceptor.redactHeader("Authorization");
        return interceptor;
    }

    private static HashMap<String, String> creatHeaders() {
        HashMap<String, String> hashMap = new HashMap<>();
        if (CommonApplication.Authorization != null) {
            hashMap.put("Authorization", CommonApplication.Authorization);
        }
        return hashMap;
    }
}
