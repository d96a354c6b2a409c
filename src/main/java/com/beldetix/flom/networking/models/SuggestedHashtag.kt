/*
 * A hashtag name paired with its count, as one suggestion entry.
 */
package com.beldetix.flom.networking.models

data class SuggestedHashtag(
        val name: String,
        val count: Int
)
