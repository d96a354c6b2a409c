/*
 * Payload for a delete-tribe response, holding one deleted flag.
 */
package com.beldetix.flom.networking.models

data class DeleteTribeResponseData(val deleted: Boolean)
