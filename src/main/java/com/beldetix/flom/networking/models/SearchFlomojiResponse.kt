/*
 * Response wrapper extending BaseModel whose data is a Flomojis search result.
 */
package com.beldetix.flom.networking.models

data class SearchFlomojiResponse(val data: Flomojis) : BaseModel()
