/*
 * Payment response model whose data carries a single recovery short code string.
 */
package com.beldetix.flom.networking.models;

public class PaymentResponseModel extends BaseModel {
    public InnerData data;

    public class InnerData {
        public String recoveryShortcode;
    }
}
