/*
 * BaseModel subclass whose data property holds a GetDiscoverSearchData payload.
 */
package com.beldetix.flom.networking.models

class GetDiscoverSearchResponse(val data: GetDiscoverSearchData) : BaseModel()
