package com.beldetix.flom.networking.models

/**
 * Model class representing GetTribe response data.
 */
data class GetTribeDetailsResponseData(val tribe: TribeDetailsFull)
