/*
 * Response model whose data wraps a single Product inside a nested NextProduct holder.
 */
package com.beldetix.flom.networking.models;

public class NextProductResponse extends BaseModel {

    public NextProduct data;

    public static class NextProduct {
        public Product product;
    }
}
