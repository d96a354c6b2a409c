package transfer

import com.beldetix.flom.messenger.R

/**
 * Title and icon of each transfer type, the same tables as TransferTypeAdapter's. A type with no
 * title throws, as the adapter's !! lookups do.
 */
object ContactFormatter {

    private val titles = hashMapOf(
        1 to R.string.top_up,
        2 to R.string.data,
        3 to R.string.bless,
        6 to R.string.local,
        8 to R.string.credits,
        10 to R.string.`global`
    )
    private val icons = hashMapOf(
        1 to R.drawable.ic_transfer_type_top_up,
        2 to R.drawable.ic_transfer_type_data,
        3 to R.drawable.ic_transfer_type_bless,
        6 to R.drawable.ic_transfer_type_cash,
        8 to R.drawable.ic_transfer_type_credits,
        10 to R.drawable.ic_global_transfer_32
    )

    fun getTransferTypeName(type: Int): Int = titles[type]!!

    fun getTransferTypeIcon(type: Int): Int? = icons[type]
}
