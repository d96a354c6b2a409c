package app.api;

import com.beldetix.flom.networking.models.CountryCodeData;

import cp.b_2;

import fp.f_2;

public interface CountryCodeApi {

    /**
     * The path is relative and carries its key in the query string. It resolves against the base
     * URL of whichever client builds this interface.
     */
    @f_2("json/?key=YOUR_IP_API_KEY")
    b_2<CountryCodeData> getData();
}
