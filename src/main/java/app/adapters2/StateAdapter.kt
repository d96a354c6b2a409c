/*
 * Lists states for selection, using the US state table when the startup repository's selected
 * country has code US and the default table otherwise. Each entry's key is passed on as the state
 * code, and its value is shown as the name. filter rebuilds filteredStates from allStates, and a
 * tap reports both code and name through StateListener.
 */
package app.adapters2

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.format.ContactFormatter
import app.session.StartupRepository
import app.ui.binding.StateCodeBinding2
import com.beldetix.flom.networking.models.Country

class StateAdapter(
    val listener: StateListener
) : RecyclerView.Adapter<StateAdapter.StateViewHolder>() {

    /**
     * allStates keeps the full table so it can be restored; filteredStates is what the list shows,
     * and it is always refilled from allStates.
     */
    private val allStates = ArrayList<Map.Entry<String, String>>()
    private val filteredStates = ArrayList<Map.Entry<String, String>>()

    init {
        val selectedCountry: Country? = StartupRepository.getSelectedCountry()
        if (selectedCountry?.countryCode == "US"){
            allStates.addAll(ContactFormatter.getUsStates().entries)
            filteredStates.addAll(allStates)
        } else {
            allStates.addAll(ContactFormatter.getDefaultStates().entries)
            filteredStates.addAll(allStates)
        }


    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: StateViewHolder, position: Int) {
        holder.bind(filteredStates[position].key, filteredStates[position].value)
    }

    override fun getItemCount(): Int {
        return filteredStates.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StateViewHolder {
        val binding = StateCodeBinding2.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return StateViewHolder(binding)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun filter(query: String?) {
        // A null or empty query restores every state.
        if (query == null || query.isEmpty()) {
            filteredStates.clear()
            filteredStates.addAll(allStates)
            notifyDataSetChanged()
            return
        }

        val filtered = ArrayList<Map.Entry<String, String>>()
        for (state in allStates) {
            // Matches only the displayed name, case-insensitively as a substring, so a state code
            // finds nothing unless the name itself contains those letters.
            if (state.value.contains(query, ignoreCase = true)) {
                filtered.add(state)
            }
        }

        filteredStates.clear()
        filteredStates.addAll(filtered)
        notifyDataSetChanged()
    }

    inner class StateViewHolder(
        private val binding: StateCodeBinding2
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind( stateCode: String, state: String) {
            binding.tvState.text = state


            binding.root.setOnClickListener {
                // The listener gets both the key and the name, although the row shows only the
                // name.
                listener.onStateSelected(stateCode, state)
            }
        }
    }

    interface StateListener {
        fun onStateSelected(stateCode: String, state: String)
    }
}
