/*
 * Response model whose data is a MerchantCode, with the inherited code, error message and time.
 */
package com.beldetix.flom.networking.models;

public class MerchantCodeResponse extends BaseModel {

    public MerchantCode data;
}
