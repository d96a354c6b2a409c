package app.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.networking.DashboardRetrofitService;
import com.beldetix.flom.networking.GiphyRetroApiInterface;
import com.beldetix.flom.networking.RetrofitService;
import com.beldetix.flom.networking.SatoshiRetrofitService;

import cp.a0_2;

import app.util.AppUtils;

import eo.b0_2;
import eo.d0_2;
import eo.w_2;
import eo.z_2;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * The V1 and V2 RetrofitService bases are built once and then reused. The dashboard, Satoshi and
 * Giphy getters build a new instance on every call.
 */
public class RetrofitServices {
    private static a0_2 retrofitV1;
    private static a0_2 retrofitV2;
    private static final w_2 onlineCacheInterceptor = new w_2() {
        @Nullable
        @Override
        public d0_2 a(@NonNull a_2 chain) throws IOException {
            b0_2 request = chain.request();

            // rewrite the response's cache headers depending on connectivity
            d0_2 originalResponse = chain.a(request);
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
    static w_2 maxAgeInterceptor = new w_2() {
        @Nullable
        @Override
        public d0_2 a(@NonNull a_2 chain) throws IOException {
            d0_2 originalResponse = chain.a(chain.request());
            int maxAge = 60; // read from cache for 1 minute
            return originalResponse.z().j("Cache-Control", "public, max-age=" + maxAge).r("Pragma").c();
        }
    };
    /**
     * Unlike the two interceptors above, this one rewrites the outgoing request rather than the
     * response, and only when offline. Online requests pass through unchanged.
     */
    static w_2 offlineCacheInterceptor = new w_2() {
        @NonNull
        @Override
        public d0_2 a(@NonNull w_2.a_2 chain) throws IOException {
            b0_2 request = chain.request();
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
        a0_2 retrofitBuilder = new a0_2.b_2()
                .c("https://v1.backend.example/")
                .a(ep.k_2.f())
                .a(dp.a_2.f()).d();
        return retrofitBuilder.b(DashboardRetrofitService.class);
    }

    public static DashboardRetrofitService getDashboardV2Service() {
        z_2.a_2 builder = new z_2.a_2();
        builder.I(60, TimeUnit.SECONDS);
        builder.b(60, TimeUnit.SECONDS);
        z_2 okClient = builder.a();
        a0_2 retrofitBuilder = new a0_2.b_2()
                .c("https://v2.backend.example/")
                .f(okClient)
                .a(ep.k_2.f())
                .a(dp.a_2.f()).d();
        return retrofitBuilder.b(DashboardRetrofitService.class);
    }

    /**
     * Built on the first call; later calls reuse retrofitV2.
     */
    public static RetrofitService getRetrofitV2Service() {
        if (retrofitV2 == null) {
            z_2.a_2 builder = new z_2.a_2();
            builder.I(60, TimeUnit.SECONDS);
            builder.b(60, TimeUnit.SECONDS);
            z_2 okClient = builder.a();
            retrofitV2 = new a0_2.b_2()
                    .c("https://v2.backend.example/")
                    .f(okClient)
                    .a(ep.k_2.f())
                    .a(dp.a_2.f()).d();
        }
        return retrofitV2.b(RetrofitService.class);
    }

    /**
     * Builds a new instance on every call, without the okClient that getRetrofitV1Service passes,
     * and does not touch retrofitV1.
     */
    public static a0_2 buildRetrofitV1() {
        return new a0_2.b_2()
                .c("https://v1.backend.example/")
                .a(ep.k_2.f())
                .a(dp.a_2.f()).d();
    }

    public static RetrofitService getRetrofitV1Service() {
        if (retrofitV1 == null) {
            z_2.a_2 builder = new z_2.a_2();
            builder.I(60, TimeUnit.SECONDS);
            builder.b(60, TimeUnit.SECONDS);
            z_2 okClient = builder.a();
            retrofitV1 = new a0_2.b_2()
                    .c("https://v1.backend.example/")
                    .f(okClient)
                    .a(ep.k_2.f())
                    .a(dp.a_2.f()).d();
        }
        return retrofitV1.b(RetrofitService.class);
    }

    public static SatoshiRetrofitService getSatoshiService() {
        a0_2 retrofitBuilder = new a0_2.b_2()
                .c("https://v2.backend.example/")
                .a(ep.k_2.f())
                .a(dp.a_2.f()).d();
        return retrofitBuilder.b(SatoshiRetrofitService.class);
    }

    public static GiphyRetroApiInterface getGiphyService() {
        a0_2 retrofitBuilder = new a0_2.b_2()
                .c("https://api.giphy.com")
                .a(ep.k_2.f())
                .a(dp.a_2.f()).d();
        return retrofitBuilder.b(GiphyRetroApiInterface.class);
    }
}
