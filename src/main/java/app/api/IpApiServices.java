package app.api;

import cp.a0_2;

public class IpApiServices {
    private static a0_2 ipApiRetrofit;

    /**
     * Built on the first call and reused afterwards.
     */
    public static a0_2 getIpApiRetrofit() {
        if (ipApiRetrofit == null) {
            ipApiRetrofit = new a0_2.b_2()
                    .c("https://pro.ip-api.com/")
                    .a(ep.k_2.f())
                    .a(dp.a_2.f()).d();
        }
        return ipApiRetrofit;
    }
}
