/*
 * Response model whose data holds an ArrayList of similar products. toString labels the output
 * Product and prints the data holder, which has no toString of its own.
 */
package com.beldetix.flom.networking.models;

import java.util.ArrayList;

public class SimilarProductsResponse extends BaseModel {

    public SimilarProducts data;

    @Override
    public String toString() {
        return "Product{" +
                "data=" + data +
                '}';
    }

    public class SimilarProducts {
        public ArrayList<Product> similarProducts;
    }

}
