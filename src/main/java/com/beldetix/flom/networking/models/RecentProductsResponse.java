/*
 * Response model whose data wraps the list of recently viewed products under products. toString
 * labels the output Product and prints the data holder, which has no toString of its own.
 */
package com.beldetix.flom.networking.models;

import java.util.List;

public class RecentProductsResponse extends BaseModel {

    public RecentlyViewedProducts data;

    @Override
    public String toString() {
        return "Product{" +
                "data=" + data +
                '}';
    }

    public class RecentlyViewedProducts {
        public List<Product> products;
    }

}
