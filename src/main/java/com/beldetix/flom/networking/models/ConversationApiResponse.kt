/*
 * Response model wrapping one conversation payload; generated equality and copy cover only data.
 */
package com.beldetix.flom.networking.models

data class ConversationApiResponse(val data: ConversationApiResponseData) : BaseModel()
