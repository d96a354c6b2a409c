/*
 * Immutable holder of driving, bicycling and walking duration strings.
 */
package com.beldetix.flom.networking.models

class TravelDurations(val driving: String, val bicycling: String, val walking: String)
