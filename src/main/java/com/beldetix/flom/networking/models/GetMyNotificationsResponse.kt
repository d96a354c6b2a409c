/*
 * BaseModel subclass holding a Notifications value in its data property.
 */
package com.beldetix.flom.networking.models

class GetMyNotificationsResponse(val data: Notifications) : BaseModel()
