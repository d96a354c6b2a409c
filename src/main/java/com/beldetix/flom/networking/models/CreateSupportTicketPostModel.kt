/*
 * Request body: type, description and email are required, while referenceId and errorCode may be
 * null.
 */
package com.beldetix.flom.networking.models

data class CreateSupportTicketPostModel(
    val type: String,
    val description: String,
    val email: String,
    val referenceId: String?,
    val errorCode: String?
)
