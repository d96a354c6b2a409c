/*
 * Lazily builds one Retrofit client for ServerConfig.IP_API and reuses it. The scalars converter
 * is registered before Gson, so String results come back raw and other types are parsed as JSON.
 */
package app.api;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import retrofit2.Retrofit;

public class IpApiServices {
    private static Retrofit ipApiRetrofit;

    public static Retrofit getIpApiRetrofit() {
        // Built on first use and kept in a static field. Later calls return the same instance.
        if (ipApiRetrofit == null) {
            ipApiRetrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.IP_API)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create()).build();
        }
        return ipApiRetrofit;
    }
}
