/*
 * Pairs an item id with a quantity; messageId defaults to null when omitted.
 */
package com.beldetix.flom.networking.post_models

data class BasketItem(val id: String,
                      val quantity: Int,
                      val messageId: String? = null)
