/*
 * BaseModel subclass whose data property holds a Subscribers value.
 */
package com.beldetix.flom.networking.models

class GetMySubscribersResponse(val data: Subscribers) : BaseModel()
