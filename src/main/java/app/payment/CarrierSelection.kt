/*
 * Holds a user's carrier choice along with that carrier's top-up and data packets. Assigning a
 * carrier list picks the flagged carrier, or else the first one, and takes its top-up and data
 * packet lists. The init block applies the same choice to the list given to the constructor.
 * Country, data option, chosen packets and conversion rate are plain fields that callers set.
 */
package app.payment

import com.beldetix.flom.networking.models.Carrier
import com.beldetix.flom.networking.models.CarrierDataPacket
import com.beldetix.flom.networking.models.CarrierTopUpPacket
import com.beldetix.flom.networking.models.Country
import com.beldetix.flom.networking.models.DataOption
import com.beldetix.flom.networking.models.UserModel

class CarrierSelection(val userModel: UserModel, carriers: java.util.ArrayList<Carrier>? = null) {
    var country: Country? = null
    /**
     * The constructor value goes straight to the backing field without running this setter, which
     * is why init repeats the choice. A null or empty list is stored but leaves selectedCarrier
     * and both packet lists as they were.
     */
    var carriers: java.util.ArrayList<Carrier>? = carriers
        set(carriers) {
            if (carriers != null && carriers.isNotEmpty()) {
                selectedCarrier = null
                // Each flagged carrier overwrites the one before, so the last flagged one wins:
                // with [A, B flagged, C flagged], C is selected.
                carriers.forEach { carrier: Carrier ->
                    if (carrier.selected) {
                        selectedCarrier = carrier
                        topUpPackets = carrier.topUpPackets
                        dataPackets = carrier.dataPackets
                    }
                }

                // With no carrier flagged, fall back to the first carrier.
                if (selectedCarrier == null) {
                    selectedCarrier = carriers.first()
                    topUpPackets = carriers.first().topUpPackets
                    dataPackets = carriers.first().dataPackets
                }
            }
            field = carriers
        }
    var dataOption: DataOption? = null
    var selectedCarrier: Carrier? = null
    var topUpPacket: CarrierTopUpPacket? = null
    var dataPacket: CarrierDataPacket? = null
    var topUpPackets = java.util.ArrayList<CarrierTopUpPacket>()
    var dataPackets = java.util.ArrayList<CarrierDataPacket>()
    var conversionRate: Country.ConversionRate? = null

    /**
     * Here carriers is the constructor parameter; this block runs after the fields above get their
     * defaults, so its assignments are the ones kept.
     */
    init {
        if (carriers != null && carriers.isNotEmpty()) {
            carriers.forEach { carrier: Carrier ->
                if (carrier.selected) {
                    selectedCarrier = carrier
                    topUpPackets = carrier.topUpPackets
                    dataPackets = carrier.dataPackets
                }
            }

            if (selectedCarrier == null) {
                selectedCarrier = carriers.first()
                topUpPackets = carriers.first().topUpPackets
                dataPackets = carriers.first().dataPackets
            }
        }
    }
}
