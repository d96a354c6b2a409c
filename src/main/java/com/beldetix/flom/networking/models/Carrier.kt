/*
 * Mutable carrier model holding name, logo link and both packet lists; lateinit fields throw if
 * read unset.
 */
package com.beldetix.flom.networking.models

class Carrier {
    lateinit var logoLink: String
    lateinit var name: String
    lateinit var dataPackets: ArrayList<CarrierDataPacket>
    var selected = false
    lateinit var topUpPackets: ArrayList<CarrierTopUpPacket>
}
