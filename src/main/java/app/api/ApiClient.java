package app.api;

import com.beldetix.flom.networking.RetrofitService;

/**
 * Short way to the v1 API service.
 */
public final class ApiClient {

    private ApiClient() {
    }

    public static RetrofitService getService() {
        return RetrofitServices.getRetrofitV1Service();
    }
}
