/*
 * Lets the user edit a space-separated list of hashtags, fetches matching tag suggestions from the
 * server while they type, and hands the deduplicated tags back to the caller. The starting tags
 * come in under the "TAGS" extra. onCreate normalizes them and attaches a text watcher that keeps
 * words prefixed with '#'. The watcher also debounces suggestion requests by 300 ms through a
 * main-thread Handler. Picking a suggestion replaces the word after the last '#', and the bottom
 * back button returns a TagsResult under "TAGS" with RESULT_OK.
 */
package com.beldetix.flom.discover

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.text.Editable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import app.ui.binding.EnterTagsBinding
import app.ui.binding.SuggestedTagBinding
import app.util.SimpleTextWatcher
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.GetHashtagSuggestionsResponse
import com.beldetix.flom.networking.models.SuggestedHashtag
import com.beldetix.flom.views.BottomControls
import retrofit2.Call
import retrofit2.Response

class EnterTagsActivity : BaseActivity() {
    private lateinit var binding: EnterTagsBinding
    private lateinit var suggestedAdapter: SuggestedTagsAdapter
    /**
     * Shared by the text watcher and the posted fetch tasks. It is cleared on every edit, so only
     * the newest pending query can run.
     */
    private val handler = Handler(Looper.getMainLooper())


    /**
     * Parcels a single nullable string. writeToParcel and createFromParcel must keep the same
     * single-field layout.
     */
    class TagsResult (
        var tags: String?) : Parcelable {

        companion object Defaults {
            /**
             * Builds a result holding an empty string rather than null.
             */
            @JvmStatic
            fun empty() = TagsResult("")
            @JvmField
            val CREATOR = object : Parcelable.Creator<TagsResult> {
                override fun createFromParcel(parcel: Parcel): TagsResult {
                    return TagsResult(parcel.readString())
                }

                override fun newArray(size: Int): Array<TagsResult?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(tags)
        }
    }




    companion object Launcher {
        @JvmStatic
        fun newIntent(activity: Activity, tags: String?) : Intent {
            val intent = Intent(activity, EnterTagsActivity::class.java)
            // Uses the same "TAGS" key that onCreate reads back.
            intent.putExtra("TAGS", tags)
            return intent
        }
    }


        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            binding = EnterTagsBinding.inflate(layoutInflater)
            setContentView(binding.root)

            val intent = intent
            intent?.extras?.let {
                val tags = it.getString("TAGS")
                // Missing, empty or '#'-less tags start the field with a lone "#". Otherwise the
                // passed string is shown unchanged, and with no extras at all the field is left
                // untouched.
                if (tags.isNullOrEmpty()) {
                    binding.tagsInput.setText("#")
                } else {
                    if (!tags.contains("#"))
                        binding.tagsInput.setText("#")
                    else
                        binding.tagsInput.setText(tags)
                }
            }


            // Replaces everything from the last '#' to the end. For example, "#art #pho" with
            // "photo" picked becomes "#art #photo". The appended space then makes the watcher add
            // a '#', giving "#art #photo #".
            suggestedAdapter = SuggestedTagsAdapter { selectedTag ->
                val text = binding.tagsInput.text.toString()
                val hashIndex = text.indexOfLast { it == '#' }
                binding.tagsInput.setText(binding.tagsInput.text.replaceRange(hashIndex, binding.tagsInput.text.length, "#$selectedTag"))
                binding.tagsInput.append(" ")
                binding.tagsInput.setSelection(binding.tagsInput.text.length)
            }
            binding.suggestedTags.layoutManager = LinearLayoutManager(this)
            binding.suggestedTags.adapter = suggestedAdapter
            binding.tagsInput.addTextChangedListener(object : SimpleTextWatcher() {
                // Set in beforeTextChanged when a deletion starts on text ending in '#'.
                // Backspacing "#art #" to "#art " then does not re-add the '#'.
                private var isRemoving = false
                override fun afterTextChanged(editable: Editable?) {
                    // setText re-enters this watcher, so returning here avoids running the
                    // remaining steps on stale text.
                    if (editable != null && editable.contains("\n")) {
                        binding.tagsInput.setText(editable.toString().replace("\n", " "))
                        binding.tagsInput.setSelection(binding.tagsInput.text.length)
                        return
                    }
                    // Each trailing space gets a '#' so the next word starts as a tag. The append
                    // itself triggers this watcher again.
                    if (editable != null && editable.endsWith(" ") && !isRemoving)
                        editable.append("#")
                    if (binding.tagsInput.text.isNotEmpty()) {
                        // A missing leading '#' is prepended, for example "art" becomes "#art",
                        // and the cursor is moved to the end.
                        if (!binding.tagsInput.text.startsWith("#")) {
                            binding.tagsInput.setText(String.format("#%s", binding.tagsInput.text))
                            binding.tagsInput.setSelection(binding.tagsInput.text.length)
                        }
                    }
                    // Cancels any pending fetch, so a request only goes out after 300 ms without
                    // further edits.
                    handler.removeCallbacksAndMessages(null)
                    if (isValidTagQuery(editable.toString())) {
                        handler.postDelayed(createFetchTask(extractQuery(editable.toString())), 300) // Delay API call
                    } else {
                        suggestedAdapter.setData(emptyList())
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    isRemoving =  (s != null && s.endsWith("#") && after < count)
                }


            })
            // Posted so focus is requested after onCreate returns rather than during it.
            binding.tagsInput.post { focusInput() }

            binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
                override fun onBackBottomButton() {

                    val intent = Intent()
                    // Duplicates are dropped before the text is handed back.
                    val tags = binding.tagsInput.text.toString().dedupeTags()
                    intent.putExtra("TAGS", TagsResult(tags))
                    setResult(RESULT_OK, intent)
                    finish()

                }
            })
        }




    /**
     * True only when the text does not end in a space and its last space-separated word starts
     * with '#'. With no space, lastIndex is -1, so text[0] is checked. For example, "#art #ph"
     * gives lastIndex 4 and text[5] is '#', so the result is true.
     */
    private fun isValidTagQuery(text: String): Boolean {
        if (text.isEmpty()) return false
        // The last word must start with '#'
        val lastIndex = text.indexOfLast { it == ' ' }
        return  !text.endsWith(" ") && text[lastIndex + 1] == '#'
    }


    /**
     * "#art #ph" gives "ph". A trailing lone '#' gives "", which fetchSuggestions treats as no
     * query.
     */
    private fun extractQuery(text: String) = text.substringAfterLast('#')




    /**
     * An empty query clears the list without a request. A successful response replaces the list
     * with data.tags. A failure only runs the base callback's handling and leaves the current list
     * as it is.
     */
    private fun fetchSuggestions(query: String?) {
        if (query.isNullOrEmpty()) {
            suggestedAdapter.setData(emptyList())
            return
        }

        RetrofitServices.getRetrofitV1Service().getHashtagSuggestions(query, RequestHeaders.getHeaders(this))
            .enqueue(object : BaseResponseCallback<GetHashtagSuggestionsResponse>(this, true, true) {

                override fun onCustomSuccess(
                    call: Call<GetHashtagSuggestionsResponse>,
                    response: Response<GetHashtagSuggestionsResponse>?
                ) {
                    super.onCustomSuccess(call, response)
                    response?.body()?.data?.let { data ->
                        suggestedAdapter.setData(data.tags)
                    }
                }

                override fun onCustomFailed(
                    call: Call<GetHashtagSuggestionsResponse>,
                    response: Response<GetHashtagSuggestionsResponse>?
                ) {
                    super.onCustomFailed(call, response)
                }
            })
    }

    /**
     * Wrapped in a Runnable so it can be posted to, and later removed from, the handler.
     */
    private fun createFetchTask(query: String?) = Runnable { fetchSuggestions(query) }

    private fun focusInput() {
        binding.tagsInput.requestFocus()
    }

    /**
     * Trims the text, splits it on single spaces and keeps the first occurrence of each word in
     * order. For example, "#a #b #a #" becomes "#a #b #".
     */
    private fun String?.dedupeTags(): String {
        return this?.trim()?.split(" ", ignoreCase = true) // Split words by spaces
            ?.distinctBy { it } // Remove duplicates, keeping the order
            ?.joinToString(" ") // Join with a space
            .toString()
    }


    /**
     * Shows suggestions and passes the clicked tag's name to onClick.
     */
    class SuggestedTagsAdapter(
        val onClick: (String) -> Unit // Accepts a lambda to handle clicks
    ) : RecyclerView.Adapter<SuggestedTagsAdapter.SuggestedTagViewHolder>() {

        /**
         * Owned by the adapter and only replaced through setData.
         */
        private val suggestions = ArrayList<SuggestedHashtag>() // Store data

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestedTagViewHolder {
            val binding = SuggestedTagBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return SuggestedTagViewHolder(binding)
        }

        override fun onBindViewHolder(holder: SuggestedTagViewHolder, position: Int) {
            holder.bind(suggestions[position])
        }

        override fun getItemCount(): Int = suggestions.size

        fun setData(newData: List<SuggestedHashtag>) {
            // The diff is computed against the old contents before they are replaced. It is
            // dispatched after the swap, so getItemCount already reflects newData when the
            // notifications arrive.
            val diffCallback = SuggestedTagsDiffCallback(suggestions, newData)
            val diffResult = DiffUtil.calculateDiff(diffCallback)

            suggestions.clear()
            suggestions.addAll(newData)

            diffResult.dispatchUpdatesTo(this)
        }

        inner class SuggestedTagViewHolder(private val binding: SuggestedTagBinding) : RecyclerView.ViewHolder(binding.root) {
            init {
                binding.root.setOnClickListener { // Handle item click
                    // The position is NO_POSITION while an item is being removed or re-laid out.
                    // Clicks in that window are ignored instead of indexing the list.
                    bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { onClick(suggestions[it].name) }
                }
            }
            fun bind(suggestedTag: SuggestedHashtag) {
                binding.tagName.text = suggestedTag.name
                // The count is passed as text into the x_shared string resource.
                binding.shareNumber.text = itemView.context.getString(R.string.x_shared, suggestedTag.count.toString())
            }
        }
    }

    class SuggestedTagsDiffCallback(
        private val oldList: List<SuggestedHashtag>,
        private val newList: List<SuggestedHashtag>
    ) : DiffUtil.Callback() {

        override fun getOldListSize() = oldList.size
        override fun getNewListSize() = newList.size

        /**
         * Items count as the same suggestion when their names match, which lets DiffUtil detect
         * moves.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].name == newList[newItemPosition].name
        }

        /**
         * Compares with SuggestedHashtag's equals, so any field it covers, such as a changed
         * count, triggers a rebind.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }
    }


}
