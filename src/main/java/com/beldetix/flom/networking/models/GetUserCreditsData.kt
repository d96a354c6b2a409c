/*
 * Payload that holds a nullable, reassignable creditBalance count.
 */
package com.beldetix.flom.networking.models

data class GetUserCreditsData(var creditBalance: Int?)
