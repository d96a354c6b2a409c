/*
 * Builds the Retrofit services for the app's API versions, a dashboard service, a second service
 * on API_V2 and an external GIF service. The V1 and V2 RetrofitService clients are cached in
 * static fields and use OkHttp clients with 60-second read and connect timeouts. The dashboard V1,
 * Satoshi, Giphy and buildRetrofitV1 factories build a new Retrofit with Retrofit's default client
 * on each call. The three interceptors rewrite Cache-Control headers for OkHttp caching by
 * connectivity; none is attached to a client in this class. Each builder registers the scalars
 * converter before Gson, so String-typed calls receive the raw body.
 */
package app.api;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.networking.DashboardRetrofitService;
import com.beldetix.flom.networking.GiphyRetroApiInterface;
import com.beldetix.flom.networking.RetrofitService;
import com.beldetix.flom.networking.SatoshiRetrofitService;

import retrofit2.Retrofit;

import app.util.AppUtils;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class RetrofitServices {
    /**
     * Cached by getRetrofitV1Service. buildRetrofitV1 and getDashboardV1Service do not use or fill
     * it.
     */
    private static Retrofit retrofitV1;
    private static Retrofit retrofitV2;
    private static final Interceptor onlineCacheInterceptor = new Interceptor() {
        @Nullable
        @Override
        public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
            Request request = chain.request();

            // rewrite the response's cache headers depending on connectivity
            Response originalResponse = chain.proceed(request);
            int maxAge = 60; // read from cache for 1 minute
            if (AppUtils.isNetworkConnected(FlomApplication.getAppContext())) {
                return originalResponse.newBuilder()
                        .header("Cache-Control", "public, max-age=" + maxAge)
                        .removeHeader("Pragma")
                        .build();
            } else {
                int maxStale = 2419200; // tolerate 4-weeks stale
                return originalResponse.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                        .removeHeader("Pragma")
                        .build();
            }
        }
    };
    static Interceptor maxAgeInterceptor = new Interceptor() {
        @Nullable
        @Override
        public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
            Response originalResponse = chain.proceed(chain.request());
            int maxAge = 60; // read from cache for 1 minute
            return originalResponse.newBuilder().header("Cache-Control", "public, max-age=" + maxAge).removeHeader("Pragma").build();
        }
    };
    /**
     * Works on the request rather than the response. Offline, only-if-cached with max-stale of
     * 2592000 seconds (30 days × 86400) lets OkHttp serve a cached copy up to 30 days old; OkHttp
     * answers 504 when nothing is cached. Online requests pass through unchanged.
     */
    static Interceptor offlineCacheInterceptor = new Interceptor() {
        @NonNull
        @Override
        public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            if (!AppUtils.isNetworkConnected(FlomApplication.getAppContext())) {
                int maxStale = 2592000; // tolerate 30 days stale
                request = request.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                        .removeHeader("Pragma").build();
            }

            return chain.proceed(request);
        }
    };

    /**
     * Uses Retrofit's default OkHttp client, so it does not get the 60-second timeouts that the V2
     * dashboard service has.
     */
    public static DashboardRetrofitService getDashboardV1Service() {
        Retrofit retrofitBuilder = new Retrofit.Builder()
                .baseUrl(ServerConfig.API_V1)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create()).build();
        return retrofitBuilder.create(DashboardRetrofitService.class);
    }

    /**
     * A new OkHttp client and Retrofit are built on every call; nothing is cached, unlike
     * getRetrofitV2Service.
     */
    public static DashboardRetrofitService getDashboardV2Service() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.connectTimeout(60, TimeUnit.SECONDS);
        OkHttpClient okClient = builder.build();
        Retrofit retrofitBuilder = new Retrofit.Builder()
                .baseUrl(ServerConfig.API_V2)
                .client(okClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create()).build();
        return retrofitBuilder.create(DashboardRetrofitService.class);
    }

    /**
     * The Retrofit instance is created once and reused. create() still returns a new service proxy
     * on each call.
     */
    public static RetrofitService getRetrofitV2Service() {
        if (retrofitV2 == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.readTimeout(60, TimeUnit.SECONDS);
            builder.connectTimeout(60, TimeUnit.SECONDS);
            OkHttpClient okClient = builder.build();
            retrofitV2 = new Retrofit.Builder()
                    .baseUrl(ServerConfig.API_V2)
                    .client(okClient)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create()).build();
        }
        return retrofitV2.create(RetrofitService.class);
    }

    /**
     * Returns an uncached Retrofit for API_V1 with the default client, separate from the cached
     * retrofitV1.
     */
    public static Retrofit buildRetrofitV1() {
        return new Retrofit.Builder()
                .baseUrl(ServerConfig.API_V1)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create()).build();
    }

    /**
     * Same lazy pattern as getRetrofitV2Service, against the API_V1 base URL.
     */
    public static RetrofitService getRetrofitV1Service() {
        if (retrofitV1 == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.readTimeout(60, TimeUnit.SECONDS);
            builder.connectTimeout(60, TimeUnit.SECONDS);
            OkHttpClient okClient = builder.build();
            retrofitV1 = new Retrofit.Builder()
                    .baseUrl(ServerConfig.API_V1)
                    .client(okClient)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create()).build();
        }
        return retrofitV1.create(RetrofitService.class);
    }

    /**
     * Shares the API_V2 base URL with the V2 services but uses a new Retrofit and the default
     * client on each call.
     */
    public static SatoshiRetrofitService getSatoshiService() {
        Retrofit retrofitBuilder = new Retrofit.Builder()
                .baseUrl(ServerConfig.API_V2)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create()).build();
        return retrofitBuilder.create(SatoshiRetrofitService.class);
    }

    /**
     * Built fresh on every call against the GIPHY base URL.
     */
    public static GiphyRetroApiInterface getGiphyService() {
        Retrofit retrofitBuilder = new Retrofit.Builder()
                .baseUrl(ServerConfig.GIPHY)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create()).build();
        return retrofitBuilder.create(GiphyRetroApiInterface.class);
    }
}
