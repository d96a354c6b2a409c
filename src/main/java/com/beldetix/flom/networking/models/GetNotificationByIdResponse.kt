/*
 * BaseModel subclass whose data property holds a NotificationData value.
 */
package com.beldetix.flom.networking.models

class GetNotificationByIdResponse(val data: NotificationData) : BaseModel()
