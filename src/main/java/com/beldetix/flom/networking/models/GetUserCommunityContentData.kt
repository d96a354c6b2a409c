/*
 * Payload of Product items with optional countResult and total counts, where hasNext is false when
 * it is omitted.
 */
package com.beldetix.flom.networking.models

import java.util.ArrayList

class GetUserCommunityContentData(val products: ArrayList<Product>,
                                  val countResult: Int? = null,
                                  val total: Int? = null,
                                  val hasNext: Boolean = false)
