/*
 * Holds the list of suggested hashtags, each with a name and count.
 */
package com.beldetix.flom.networking.models

data class SuggestedHashtags(
        val tags: ArrayList<SuggestedHashtag>
)
