/*
 * Shows a list of transfer types identified by integer codes, each drawn with a title and an icon
 * looked up in the titles and icons maps. setData replaces the full list and the shown list
 * together, and filter narrows the shown list by the localized title text. Type 6 is drawn with a
 * separate card whose image depends on the current user session rather than on the icons map.
 * Tapping a row reports its code through TypeListener.
 */
package app.adapters2

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import countries.CountryIcons
import app.session.UserSession
import app.ui.binding.TransferTypeItemBinding
import app.util.AppUtils
import com.beldetix.flom.messenger.R
import java.util.Locale

class TransferTypeAdapter(
    private val activity: Activity,
    val listener: TypeListener
) : RecyclerView.Adapter<TransferTypeAdapter.TypeViewHolder>() {

    /**
     * allTypes keeps everything from setData so filter can restore it; displayedTypes is what the
     * RecyclerView shows.
     */
    private val allTypes = ArrayList<Int>()
    /**
     * Every type given to setData must be a key here, because bindItem and filter look titles up
     * with !! and would throw NullPointerException otherwise.
     */
    val titles: HashMap<Int, Int> = hashMapOf(
        1 to R.string.top_up,
        2 to R.string.data,
        3 to R.string.bless,
        6 to R.string.local,
        8 to R.string.credits,
        10 to R.string.`global`
    )
    /**
     * Needed for every type except 6, which never reads this map.
     */
    val icons: HashMap<Int, Int> = hashMapOf(
        1 to R.drawable.ic_transfer_type_top_up,
        2 to R.drawable.ic_transfer_type_data,
        3 to R.drawable.ic_transfer_type_bless,
        6 to R.drawable.ic_transfer_type_cash,
        8 to R.drawable.ic_transfer_type_credits,
        10 to R.drawable.ic_global_transfer_32
    )

    private val displayedTypes = ArrayList<Int>()

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: TypeViewHolder, position: Int) {
        holder.bindItem(displayedTypes[position])
    }

    override fun getItemCount(): Int {
        return displayedTypes.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypeViewHolder {
        val binding = TransferTypeItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return TypeViewHolder(binding)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun filter(query: String?) {
        // A null or empty query shows all types again.
        if (query.isNullOrEmpty()) {
            displayedTypes.clear()
            displayedTypes.addAll(allTypes)
            notifyDataSetChanged()
            return
        }

        // Compares against the string resource resolved in the activity's current locale,
        // case-insensitively, so the same query can match different types under different
        // languages.
        val filteredList = allTypes.filter { type ->
            val titleText = activity.getString(titles[type]!!)
            titleText.contains(query, ignoreCase = true)
        }

        displayedTypes.clear()
        displayedTypes.addAll(filteredList)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: ArrayList<Int>) {
        allTypes.clear()
        allTypes.addAll(data)
        displayedTypes.clear()
        displayedTypes.addAll(data)
        notifyDataSetChanged()
    }

    inner class TypeViewHolder(
        private val binding: TransferTypeItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bindItem(type: Int) {
            binding.titleText.setText(titles[type]!!)

            // Type 6 swaps the plain icon for localIconCard; INVISIBLE rather than GONE keeps the
            // hidden view's space, so the row layout stays the same in both branches.
            if (type == 6) {
                binding.iconImage.visibility = View.INVISIBLE
                binding.localIconCard.visibility = View.VISIBLE

                // When hasPhoneNumber is true, a fixed image with square corners is used.
                // Otherwise the image is looked up from the country code of the current user's
                // phone number, lowercased with Locale.ROOT so the lookup does not depend on the
                // device language.
                if (UserSession.hasPhoneNumber()) {
                    binding.localImage.setImageResource(R.drawable.local_nigeria_tramsfer_type)
                    binding.localIconCard.setRadius(0f)
                } else {
                    val code = AppUtils.getCountryCodeForNumber(
                        UserSession.getInstance().getCurrentUser().phoneNumber
                    )
                    val resId = CountryIcons.getIconResId(
                        binding.root.context,
                        code.lowercase(Locale.ROOT)
                    )
                    binding.localImage.setImageResource(resId)
                }
            } else {
                binding.iconImage.visibility = View.VISIBLE
                binding.localIconCard.visibility = View.INVISIBLE
                binding.iconImage.setImageResource(icons[type]!!)
            }

            binding.root.setOnClickListener {
                listener.onTypeSelected(type)
            }

        }

    }

    interface TypeListener {
        fun onTypeSelected(type: Int)
    }
}
