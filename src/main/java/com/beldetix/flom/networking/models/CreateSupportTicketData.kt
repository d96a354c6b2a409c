/*
 * Holds one boolean telling whether the request was submitted.
 */
package com.beldetix.flom.networking.models

data class CreateSupportTicketData(
    val submitted: Boolean
)
