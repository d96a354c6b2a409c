/*
 * Both fields are mutable and nullable, so either can be reassigned after construction.
 */
package com.beldetix.flom.networking.post_models

import java.util.ArrayList

data class CategoryListPostModel(var parentId: String?,
                                 var groups: ArrayList<Int>?)
