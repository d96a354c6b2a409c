/*
 * Request body with product ids in one string, held in a package-private field.
 */
package com.beldetix.flom.networking.post_models;

public class ProductIdsPostModel {

    String productIds;


    public ProductIdsPostModel(String productIds) {
        this.productIds = productIds;
    }
}
