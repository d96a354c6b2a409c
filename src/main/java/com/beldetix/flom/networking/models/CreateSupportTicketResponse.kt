/*
 * Response model extending BaseModel whose payload carries the submitted flag.
 */
package com.beldetix.flom.networking.models

data class CreateSupportTicketResponse(
    val data: CreateSupportTicketData
) : BaseModel()
