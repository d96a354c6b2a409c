/*
 * Wraps a list of SuperBlessPacket values in the flomojis field.
 */
package com.beldetix.flom.networking.models

data class Flomojis (
    val flomojis: ArrayList<SuperBlessPacket>
)
