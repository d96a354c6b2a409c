/*
 * Response model whose data holds packets as a list of lists, together with a hasNext paging flag.
 */
package com.beldetix.flom.networking.models

import java.util.ArrayList

class GetSuperBlessPacketsResponse: BaseModel() {
    lateinit var data: PacketsList

    inner class PacketsList {
        var packets: ArrayList<ArrayList<SuperBlessPacket>>? = null
        /**
         * Stays false unless it is set.
         */
        var hasNext = false
    }
}
