/*
 * Holds one TribeDetails value, used as the data payload of CreateTribeResponse.
 */
package com.beldetix.flom.networking.models

data class CreateTribeDetailsResponseData(val tribe: TribeDetails)
