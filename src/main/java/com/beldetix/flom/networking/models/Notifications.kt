/*
 * One page of notifications with the total count and a next-page flag.
 */
package com.beldetix.flom.networking.models

class Notifications(
    val notifications: List<Notification>,
    val total: Int,
    val hasNext: Boolean
)
