/*
 * Request body for listing a seller's products, holding an owner id, a product name and a page,
 * all set once through the constructor; page is a boxed Integer and may be null.
 */
package com.beldetix.flom.networking.models;

public class SellersProductsPostModel {

    public String ownerId;

    public String productName;

    public Integer page;

    public SellersProductsPostModel(String ownerId, String productName, Integer page) {
        this.ownerId = ownerId;
        this.productName = productName;
        this.page = page;
    }
}
