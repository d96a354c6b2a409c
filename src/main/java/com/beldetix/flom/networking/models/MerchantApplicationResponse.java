/*
 * Response model whose data.userData carries a MerchantApplication, plus the inherited code
 * fields.
 */
package com.beldetix.flom.networking.models;

public class MerchantApplicationResponse extends BaseModel {
    public Data data;

    public class Data {
        public MerchantApplication userData;
    }
}
