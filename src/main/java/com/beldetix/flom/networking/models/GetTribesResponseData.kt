package com.beldetix.flom.networking.models

/**
 * Model class representing GetTribes list response data.
 */
data class GetTribesResponseData(val tribes: List<Tribe>, val pagination: Pagination)
