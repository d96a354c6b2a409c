/*
 * Payload that holds a TravelDurations value in durations.
 */
package com.beldetix.flom.networking.models

class GetTravelDurationsData(val durations: TravelDurations)
