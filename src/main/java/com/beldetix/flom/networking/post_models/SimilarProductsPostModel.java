/*
 * Request body naming the product id used to look up similar products.
 */
package com.beldetix.flom.networking.post_models;

public class SimilarProductsPostModel {

    public String productId;

    public SimilarProductsPostModel(String productId) {
        this.productId = productId;
    }
}
