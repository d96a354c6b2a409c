/*
 * Shows a searchable, paged list of content for a marketing notification and lets the user pick
 * one entry, which is kept in a view model scoped to the activity. Requests go through the view
 * model: a response replaces the adapter's list while the page counter is 1 and appends to it
 * otherwise, then either advances the counter or marks the end. Search text is debounced on a
 * main-thread handler, and scrolling asks for further pages through a listener that reads the
 * loading and end flags. A generation counter lets only the newest request's success response
 * touch the list.
 */
package com.beldetix.flom.marketing.fragments

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.Product
import app.ui.EndlessScrollListener
import androidx.navigation.fragment.NavHostFragment
import app.util.SimpleTextWatcher
import app.ui.binding.MarketingContentItemBinding
import app.ui.binding.NotificationContentBinding
import app.marketing.notification.MarketingNotificationViewModel

class NotificationContentFragment : BaseFragment() {
    /**
     * Holds the rows and the single selected model, and calls onSelectionChanged only when a click
     * picks a different row.
     */
    class ContentAdapter(val onSelectionChanged: () -> Unit) : RecyclerView.Adapter<ContentAdapter.ContentViewHolder>() {
        class ContentModel(val name: String? = null, val id: String? = null, val type: Int, var checked: Boolean = false) {

            fun getDisplayName(context: Context): String {
                return name ?: typeLabel(context)
            }

            /**
             * Types 1 and 2 share the video label, and any type outside 1–7 gives an empty string.
             */
            private fun typeLabel(context: Context): String {
                return when (type) {
                    1, 2 -> context.getString(R.string.video)
                    3 -> context.getString(R.string.audio)
                    4 -> context.getString(R.string.authors)
                    5 -> context.getString(R.string.product)
                    6 -> context.getString(R.string.my_profile)
                    7 -> context.getString(R.string.market)
                    else -> ""
                }
            }
        }

        /**
         * Positions in this list are the adapter positions that every notify call uses.
         */
        private val items = ArrayList<ContentModel>()
        fun setData(newData: List<Product>) {
            val oldSize = items.size
            val newItems = newData.map { ContentModel(it.name, it._id, it.type) }
            items.clear()
            // The profile and market entries always head the list
            items.add(ContentModel(type = 6))
            items.add(ContentModel(type = 7))
            items.addAll(newItems)
            val newSize = items.size
            // The old range is removed before the new one is inserted, so with 12 old rows and 5
            // products the adapter sees 12 removed and then 7 inserted.
            notifyItemRangeRemoved(0, oldSize)
            notifyItemRangeInserted(0, newSize)
            // The rebuilt models all start unchecked, so the stored selection has to be applied
            // again.
            updateSelection()
        }

        /**
         * Appends after the existing rows. For example, 7 rows plus 3 products inserts 3 rows
         * starting at position 7.
         */
        fun addData(newData: List<Product>) {
            val insertStart = items.size
            val insertCount = newData.size
            val insertItems = newData
                .map { ContentModel(it.name, it._id, it.type) }

            items.addAll(insertItems)
            notifyItemRangeInserted(insertStart, insertCount)
            updateSelection()
        }

        /**
         * Only this adapter can set it, either through select or through a row click.
         */
        var selected: ContentModel? = null
            private set

        /**
         * It only checks matching rows and never clears rows that are already checked.
         */
        fun select(item: ContentModel?) {
            this.selected = item
            updateSelection()
        }

        /**
         * ContentModel is a plain class, so == matches only the same instance. The profile and
         * market entries also match by type, so they stay selected after setData creates them
         * again.
         */
        private fun updateSelection() {
            selected?.let { selected ->
                items.forEach {
                    if (it == selected || (it.type == 6 && selected.type == 6) || (it.type == 7 && selected.type == 7)) {
                        it.checked = true
                        notifyItemChanged(items.indexOf(it))
                    }
                }
            }
        }

        inner class ContentViewHolder(private val binding: MarketingContentItemBinding) : RecyclerView.ViewHolder(binding.root) {
            init {
                binding.root.setOnClickListener {
                    // A row that is being removed or is not bound has no position, so its click is
                    // ignored.
                    if (bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                    // Clicking the row that is already selected changes nothing and does not fire
                    // the callback.
                    if (selected != items[bindingAdapterPosition]) {
                        items.forEachIndexed { index, item ->
                            if (item.checked) {
                                item.checked = false
                                notifyItemChanged(index)
                            }
                        }
                        selected = items[bindingAdapterPosition]
                        selected?.let {
                            it.checked = true
                        }
                        notifyItemChanged(bindingAdapterPosition)
                        // This runs after the checked flags are updated, so the callback reads the
                        // new selection.
                        onSelectionChanged()
                    }
                }
            }

            fun bind(contentModel: ContentModel) {
                // The description view is always hidden in this list.
                binding.contentDescriptionView.visibility = View.GONE
                binding.nameView.text = contentModel.getDisplayName(itemView.context)
                binding.selectedRadio.isChecked = contentModel.checked
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder {
            return ContentViewHolder(MarketingContentItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }

        override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
            holder.bind(items[position])
        }
    }

    private lateinit var binding: NotificationContentBinding
    private lateinit var contentAdapter: ContentAdapter
    /**
     * Holds the next page to request. It resets to 1 on a new query and grows with each response
     * that has more data.
     */
    private var page = 1
    private val handler = Handler(Looper.getMainLooper())
    private var loading = false
    private var reachedEnd = false
    /**
     * Lets searchRunnable tell a changed query from a repeated one.
     */
    private var lastQuery: String? = null
    /**
     * Counts requests, so only the response to the latest one updates the list.
     */
    private var requestGeneration = 0
    private val searchRunnable = Runnable {
        // A changed query starts paging over from the first page
        if (lastQuery != binding.searchInput.text.toString()) {
            page = 1
            reachedEnd = false
        }
        // When the query is unchanged, the page and end flags are kept and the current page value
        // is requested.
        lastQuery = binding.searchInput.text.toString()
        requestContent(page, binding.searchInput.text.toString())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = NotificationContentBinding.inflate(layoutInflater)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Because the view model is scoped to the activity, the selection outlives this fragment's
        // view.
        marketingViewModel = ViewModelProvider(requireActivity()).get(MarketingNotificationViewModel::class.java)
        contentAdapter = ContentAdapter {
            marketingViewModel.selection = contentAdapter.selected
        }.apply {
            // The selection saved earlier in the view model is restored before any data arrives.
            select(marketingViewModel.selection)
        }

        setupViews()
        // The first load passes no page and no query.
        requestContent()
    }

    private lateinit var marketingViewModel: MarketingNotificationViewModel

    /**
     * The page argument is passed as contentType. Which branch the response takes depends on the
     * page field, not on this argument.
     */
    private fun requestContent(page: Int? = null, query: String? = null) {
        loading = true
        showProgress()
        // A success response whose captured generation is no longer the latest returns early and
        // leaves the list and the flags alone. Error responses are always handled.
        val generation = ++requestGeneration
        marketingViewModel.getUserContent(
            contentType = page,
            query = query,
            successCallback = {
                if (generation != requestGeneration) return@getUserContent
                if (this.page == 1) {
                    contentAdapter.setData(it.data.products)
                } else {
                    contentAdapter.addData(it.data.products)
                }

                if (it.data.hasNext) {
                    // For example, the first response with hasNext raises the page from 1 to 2, so
                    // the next scroll load appends page 2.
                    this.page++
                } else {
                    reachedEnd = true
                }

                loading = false
                hideProgress()
            },
            errorCallback = {
                loading = false
                hideProgress()
                handleApiError(it)
            })
    }

    private fun setupViews() {
        binding.contentList.adapter = contentAdapter

        val linearLayoutManager = LinearLayoutManager(context).also {
            binding.contentList.layoutManager = it
        }
        binding.contentList.addOnScrollListener(
            PagingScrollListener(
                linearLayoutManager
            )
        )

        binding.searchInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                handler.removeCallbacks(searchRunnable)
                // Non-empty text waits 300 ms, and every keystroke cancels the pending run. Typing
                // "ab" quickly therefore sends one request 300 ms after the "b".
                if (s.length >= 1) {
                    handler.postDelayed(searchRunnable, 300L)
                } else {
                    // Cleared text searches right away.
                    handler.post(searchRunnable)
                }
            }
        })

        binding.btnBack.setOnClickListener {
            NavHostFragment.findNavController(this).popBackStack()
        }
    }

    /**
     * Gives the scroll base class the fragment's loading and end flags.
     */
    inner class PagingScrollListener(layoutManager: LinearLayoutManager) : EndlessScrollListener(layoutManager) {
        override fun isLastPage(): Boolean =
            reachedEnd
        override fun isLoading(): Boolean =
            loading

        override fun loadNextPage() {
            // Asks for the current page with the current search text, and the response is appended
            // while the page is above 1.
            requestContent(page, binding.searchInput.text.toString())
        }
    }

}
