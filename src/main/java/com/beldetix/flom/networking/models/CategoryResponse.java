/*
 * Response model whose data field carries a list of Category entries alongside the inherited code
 * fields.
 */
package com.beldetix.flom.networking.models;

import java.util.List;

public class CategoryResponse extends BaseModel {

    public List<Category> data;
}
