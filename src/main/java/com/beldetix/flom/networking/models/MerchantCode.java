/*
 * Single-field holder for a merchant code string, used as the data of MerchantCodeResponse.
 */
package com.beldetix.flom.networking.models;

public class MerchantCode {

    public String merchantCode;
}
