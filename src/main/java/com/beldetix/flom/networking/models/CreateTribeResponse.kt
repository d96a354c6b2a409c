/*
 * Response envelope whose data field carries the TribeDetails wrapper; it extends BaseModel.
 */
package com.beldetix.flom.networking.models

data class CreateTribeResponse(val data: CreateTribeDetailsResponseData) : BaseModel()
