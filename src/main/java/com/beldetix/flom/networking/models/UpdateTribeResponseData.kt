/*
 * Payload carrying the tribe details that come back after an update.
 */
package com.beldetix.flom.networking.models

data class UpdateTribeResponseData(val tribe: TribeDetails)
