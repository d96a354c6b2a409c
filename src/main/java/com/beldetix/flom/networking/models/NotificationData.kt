/*
 * Wraps a single Notification inside its own object.
 */
package com.beldetix.flom.networking.models

class NotificationData(val notification: Notification)
