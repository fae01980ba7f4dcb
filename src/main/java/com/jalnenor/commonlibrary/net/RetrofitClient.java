/*
 * Builds Retrofit service proxies for the app's HTTP APIs through one shared instance. An empty
 * base URL falls back to Config.BASE_URL. Regular services get a freshly built OkHttpClient that
 * replaces request headers with the current Authorization token and logs traffic. Download
 * services use Retrofit's default client instead, so they carry neither those headers nor the
 * logging.
 */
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

    /**
     * The holder class is initialized only on the first getInstance call, and the JVM's
     * class-initialization locking makes that creation happen once.
     */
    private static class SingleHolder {
        private static RetrofitClient INSTANCE = new RetrofitClient();
    }

    public static RetrofitClient getInstance() {
        return SingleHolder.INSTANCE;
    }

    private RetrofitClient() {
    }

    public <T> T createServiceApi(Class<T> cls) {
        return createServiceApi("", cls);
    }

    public <T> T createServiceApi(String str, Class<T> cls) {
        // Both null and "" fall back to the configured URL. Retrofit rejects a base URL without a
        // trailing slash.
        if (TextUtils.isEmpty(str)) {
            str = Config.BASE_URL;
        }
        HttpLoggingInterceptor headerLogging = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.HEADERS);
        headerLogging.redactHeader("Authorization");
        // Each call overwrites the field with a new client, while services created earlier keep
        // their own. The header interceptor is added before the body logger, so the log shows the
        // replaced headers. The network-level logger also sees headers OkHttp adds itself.
        this.okHttpClient = new OkHttpClient.Builder().addNetworkInterceptor(headerLogging).addInterceptor(headerInterceptor()).addInterceptor(loggingInterceptor()).connectTimeout(TIMEOUT_CONNECTION, TimeUnit.SECONDS).readTimeout(TIMEOUT_READ, TimeUnit.SECONDS).writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS).build();
        return new Retrofit.Builder().client(this.okHttpClient).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).baseUrl(str).build().create(cls);
    }

    public <T> T createDownloadServiceApi(Class<T> cls) {
        return createDownloadServiceApi("", cls);
    }

    public <T> T createDownloadServiceApi(String str, Class<T> cls) {
        if (TextUtils.isEmpty(str)) {
            str = Config.BASE_URL;
        }
        // No custom client is set, so Retrofit uses a plain OkHttpClient with library-default
        // timeouts and no Authorization header.
        return new Retrofit.Builder().baseUrl(str).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(cls);
    }

    private static Interceptor headerInterceptor() {
        return new Interceptor() {
            @Override
            public final Response intercept(Interceptor.Chain chain) throws IOException {
                return RetrofitClient.addAuthHeaders(chain);
            }
        };
    }

    // Replaces the request headers with the ones from createHeaders().
    private static Response addAuthHeaders(Interceptor.Chain chain) throws IOException {
        // Headers declared on the service method are dropped. When no token is set, the request
        // goes out with an empty header set.
        return chain.proceed(chain.request().newBuilder().headers(Headers.of(createHeaders())).build());
    }

    private static HttpLoggingInterceptor loggingInterceptor() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public final void log(String str) {
                LogUtil.INSTANCE.td("RetrofitClient", "network -- " + str);
            }
        }).setLevel(HttpLoggingInterceptor.Level.BODY);
        // Redaction keeps the token value out of the body-level log lines.
        interceptor.redactHeader("Authorization");
        return interceptor;
    }

    /**
     * This runs on every request, so a token stored later applies to existing clients without
     * rebuilding them.
     */
    private static HashMap<String, String> createHeaders() {
        HashMap<String, String> hashMap = new HashMap<>();
        if (CommonApplication.Authorization != null) {
            hashMap.put("Authorization", CommonApplication.Authorization);
        }
        return hashMap;
    }
}
