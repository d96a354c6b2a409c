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

/**
 * The V1 and V2 RetrofitService bases are built once and then reused. The dashboard, Satoshi and
 * Giphy getters build a new instance on every call.
 */
public class RetrofitServices {
    private static Retrofit retrofitV1;
    private static Retrofit retrofitV2;
    private static final Interceptor onlineCacheInterceptor = new Interceptor() {
        @Nullable
        @Override
        public Response a(@NonNull a_2 chain) throws IOException {
            Request request = chain.request();

            // rewrite the response's cache headers depending on connectivity
            Response originalResponse = chain.a(request);
            int maxAge = 60; // read from cache for 1 minute
            if (AppUtils.isNetworkAvailable(FlomApplication.getAppContext())) {
                return originalResponse.z()
                        .j("Cache-Control", "public, max-age=" + maxAge)
                        .r("Pragma")
                        .c();
            } else {
                int maxStale = 2419200; // tolerate 4-weeks stale
                return originalResponse.z()
                        .j("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                        .r("Pragma")
                        .c();
            }
        }
    };
    static Interceptor maxAgeInterceptor = new Interceptor() {
        @Nullable
        @Override
        public Response a(@NonNull a_2 chain) throws IOException {
            Response originalResponse = chain.a(chain.request());
            int maxAge = 60; // read from cache for 1 minute
            return originalResponse.z().j("Cache-Control", "public, max-age=" + maxAge).r("Pragma").c();
        }
    };
    /**
     * Unlike the two interceptors above, this one rewrites the outgoing request rather than the
     * response, and only when offline. Online requests pass through unchanged.
     */
    static Interceptor offlineCacheInterceptor = new Interceptor() {
        @NonNull
        @Override
        public Response a(@NonNull Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            if (!AppUtils.isNetworkAvailable(FlomApplication.getAppContext())) {
                int maxStale = 2592000; // tolerate 30 days stale
                request = request.h()
                        .c("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                        .f("Pragma").b();
            }

            return chain.a(request);
        }
    };

    /**
     * Unlike getDashboardV2Service, no okClient is passed here.
     */
    public static DashboardRetrofitService getDashboardV1Service() {
        Retrofit retrofitBuilder = new Retrofit.Builder()
                .baseUrl("https://v1.backend.example/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create()).build();
        return retrofitBuilder.b(DashboardRetrofitService.class);
    }

    public static DashboardRetrofitService getDashboardV2Service() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.I(60, TimeUnit.SECONDS);
        builder.b(60, TimeUnit.SECONDS);
        OkHttpClient okClient = builder.a();
        Retrofit retrofitBuilder = new Retrofit.Builder()
                .baseUrl("https://v2.backend.example/")
                .client(okClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create()).build();
        return retrofitBuilder.b(DashboardRetrofitService.class);
    }

    /**
     * Built on the first call; later calls reuse retrofitV2.
     */
    public static RetrofitService getRetrofitV2Service() {
        if (retrofitV2 == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.I(60, TimeUnit.SECONDS);
            builder.b(60, TimeUnit.SECONDS);
            OkHttpClient okClient = builder.a();
            retrofitV2 = new Retrofit.Builder()
                    .baseUrl("https://v2.backend.example/")
                    .client(okClient)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create()).build();
        }
        return retrofitV2.b(RetrofitService.class);
    }

    /**
     * Builds a new instance on every call, without the okClient that getRetrofitV1Service passes,
     * and does not touch retrofitV1.
     */
    public static Retrofit buildRetrofitV1() {
        return new Retrofit.Builder()
                .baseUrl("https://v1.backend.example/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create()).build();
    }

    public static RetrofitService getRetrofitV1Service() {
        if (retrofitV1 == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.I(60, TimeUnit.SECONDS);
            builder.b(60, TimeUnit.SECONDS);
            OkHttpClient okClient = builder.a();
            retrofitV1 = new Retrofit.Builder()
                    .baseUrl("https://v1.backend.example/")
                    .client(okClient)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create()).build();
        }
        return retrofitV1.b(RetrofitService.class);
    }

    public static SatoshiRetrofitService getSatoshiService() {
        Retrofit retrofitBuilder = new Retrofit.Builder()
                .baseUrl("https://v2.backend.example/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create()).build();
        return retrofitBuilder.b(SatoshiRetrofitService.class);
    }

    public static GiphyRetroApiInterface getGiphyService() {
        Retrofit retrofitBuilder = new Retrofit.Builder()
                .baseUrl("https://api.giphy.com")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create()).build();
        return retrofitBuilder.b(GiphyRetroApiInterface.class);
    }
}
