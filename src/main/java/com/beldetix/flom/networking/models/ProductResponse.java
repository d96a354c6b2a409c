/*
 * Response model whose data is a single Product; toString labels it Product and prints data, which
 * has no toString of its own.
 */
package com.beldetix.flom.networking.models;

public class ProductResponse extends BaseModel {

    public Product data;


    @Override
    public String toString() {
        return "Product{" +
                "data=" + data +
                '}';
    }
}
