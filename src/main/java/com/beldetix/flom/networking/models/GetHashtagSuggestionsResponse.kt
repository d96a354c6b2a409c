/*
 * BaseModel data class that carries SuggestedHashtags in its data property.
 */
package com.beldetix.flom.networking.models

data class GetHashtagSuggestionsResponse(val data:SuggestedHashtags) : BaseModel()
