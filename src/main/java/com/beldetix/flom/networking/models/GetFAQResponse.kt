/*
 * BaseModel data class that carries a FAQData payload in data.
 */
package com.beldetix.flom.networking.models

data class GetFAQResponse(val data: FAQData) : BaseModel()
