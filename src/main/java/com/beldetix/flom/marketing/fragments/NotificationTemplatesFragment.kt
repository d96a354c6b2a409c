/*
 * Shows a paged, searchable list of notification templates loaded through the activity-scoped
 * MarketingNotificationViewModel. The search box, the scroll listener and the load callbacks share
 * the page counter, the last-page flag and the loading flag. Every load goes through
 * fetchTemplates, which bumps a generation counter so that only the newest response is applied.
 * Page 1 replaces the adapter contents and later pages append. Tapping a row opens the
 * new-notification screen with that template, and the primary bottom button opens it empty.
 */
package com.beldetix.flom.marketing.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.networking.models.MarketingNotificationTemplate
import com.beldetix.flom.views.BottomControls
import app.ui.binding.MarketingTemplateItemBinding
import app.ui.binding.NotificationTemplatesBinding
import app.ui.EndlessScrollListener
import app.util.SimpleTextWatcher
import app.marketing.notification.MarketingNotificationViewModel

class NotificationTemplatesFragment : BaseFragment() {

    private lateinit var binding: NotificationTemplatesBinding
    private lateinit var marketingViewModel: MarketingNotificationViewModel
    private lateinit var templatesAdapter: TemplatesAdapter

    /**
     * Next page to request. It starts at 1 and advances only after a response reports hasNext.
     */
    private var page = 1
    /**
     * Once set, the scroll listener stops asking for more pages until a new query resets it.
     */
    private var lastPageReached = false
    private var loading = false
    private var searchQuery: String? = null
    /**
     * Counts requests, so only the response to the latest one updates the list.
     */
    private var requestGeneration = 0
    /**
     * Bound to the main looper, so the debounced search runs on the UI thread, where it reads the
     * EditText.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val searchRunnable = Runnable {
        runSearch()
    }

    private fun runSearch() {
        // A changed query starts paging again from the first page.
        if (searchQuery != binding.searchInput.text.toString()) {
            page = 1
            lastPageReached = false
        }
        searchQuery = binding.searchInput.text.toString()
        // With unchanged text, page keeps its value, so the request targets the page after the
        // last one loaded.
        fetchTemplates(page, binding.searchInput.text.toString())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = NotificationTemplatesBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        marketingViewModel = ViewModelProvider(requireActivity())[MarketingNotificationViewModel::class.java]
        templatesAdapter = TemplatesAdapter {
            findNavController().navigate(NotificationTemplatesDirections.toNewNotification(template = it))
        }
        setupViews()
        // The first load sends a null page and a null query while page is still 1, so its response
        // replaces the list.
        fetchTemplates(null, null)
    }

    private fun fetchTemplates(pageNumber: Int?, query: String?) {
        loading = true
        showProgress()
        // Increments before the request starts. A search at generation 3 that answers after one
        // started at generation 4 is dropped in successCallback. The error path has no such check,
        // so any failure clears loading and reports the error.
        val generation = ++requestGeneration
        // Append-or-replace is decided by the field page, not by pageNumber. After a new query
        // resets page to 1, the response replaces the rows, hasNext moves page to 2, and the next
        // scroll fetch appends.
        marketingViewModel.loadTemplates(
            pageNumber,
            query,
            successCallback = {
                if (generation != requestGeneration) return@loadTemplates
                if (page == 1) templatesAdapter.setData(it.data.marketingNotificationTemplates)
                else templatesAdapter.addData(it.data.marketingNotificationTemplates)
                if (page == 1 && it.data.marketingNotificationTemplates.isEmpty()) {
                    // The empty group appears only when the first page is empty. An empty later
                    // page leaves the existing rows visible.
                    binding.templatesPresentGroup.visibility = View.GONE
                    binding.templatesEmptyGroup.visibility = View.VISIBLE
                } else {
                    binding.templatesPresentGroup.visibility = View.VISIBLE
                    binding.templatesEmptyGroup.visibility = View.GONE
                }
                if (it.data.hasNext) {
                    page++
                } else {
                    lastPageReached = true
                }
                loading = false
                hideProgress()
            },
            errorCallback = {
                loading = false
                hideProgress()
                handleApiError(it)
            },
        )
    }

    private fun setupViews() {
        with(binding) {
            templatesList.apply {
                adapter = templatesAdapter
                layoutManager = LinearLayoutManager(context)
                addOnScrollListener(
                    PaginationScrollListener(layoutManager as LinearLayoutManager)
                )
            }

            searchInput.addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable) {
                    // Each edit cancels the pending search. Non-empty text waits 300 ms, so typing
                    // "abc" quickly yields one search, while clearing the box searches at once.
                    handler.removeCallbacks(searchRunnable)
                    if (s.length >= 1) handler.postDelayed(searchRunnable, 300)
                    else handler.post(searchRunnable)
                }
            })

            bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
                override fun onBackBottomButton() {
                    findNavController().popBackStack()
                }

                override fun onPrimaryBottomButton() {
                    findNavController().navigate(NotificationTemplatesDirections.toNewNotification())
                }
            })
        }
    }

    /**
     * Holds its own list of templates and reports selection through onTemplateSelected.
     */
    class TemplatesAdapter(
        val onTemplateSelected: (MarketingNotificationTemplate) -> Unit,
    ) : RecyclerView.Adapter<TemplatesAdapter.TemplateViewHolder>() {

        private val data = arrayListOf<MarketingNotificationTemplate>()

        /**
         * Reports removal of every old row, then insertion of the new ones. With 20 old and 5 new,
         * that is remove(0, 20) followed by insert(0, 5).
         */
        fun setData(newData: List<MarketingNotificationTemplate>) {
            val oldCount = data.size
            data.clear()
            data.addAll(newData)
            val newCount = data.size

            notifyItemRangeRemoved(0, oldCount)
            notifyItemRangeInserted(0, newCount)
        }

        /**
         * New rows go at the end. With 20 rows and 10 new, this notifies an insert of 10 starting
         * at position 20.
         */
        fun addData(newData: List<MarketingNotificationTemplate>) {
            val oldCount = data.size
            val newCount = newData.size
            data.addAll(newData)

            notifyItemRangeInserted(oldCount, newCount)
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
            holder.bind(data[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {
            val binding = MarketingTemplateItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return TemplateViewHolder(binding)
        }


        /**
         * Declared inner so the click handler can read the adapter's data and callback.
         */
        inner class TemplateViewHolder(private val binding: MarketingTemplateItemBinding) :
            RecyclerView.ViewHolder(binding.root) {

            init {
                binding.root.setOnClickListener {
                    onItemClick(it)
                }
            }

            private fun onItemClick(it: View) {
                val adapterPosition = bindingAdapterPosition
                // The position is NO_POSITION while a row is being removed or not yet laid out.
                // The click is ignored then rather than indexing data with -1.
                if (adapterPosition == RecyclerView.NO_POSITION) return
                val item = data[adapterPosition]
                onTemplateSelected(item)
            }

            fun bind(templateModel: MarketingNotificationTemplate) {
                binding.title.text = templateModel.name
            }
        }
    }

    /**
     * Declared inner so it reads the fragment's loading and lastPageReached flags directly.
     */
    inner class PaginationScrollListener(layoutManager: LinearLayoutManager) :
        EndlessScrollListener(layoutManager) {

        override fun isLastPage(): Boolean =
            lastPageReached
        override fun isLoading(): Boolean =
            loading

        override fun loadNextPage() {
            // Uses the box's current text rather than searchQuery, along with the page counter
            // advanced by the last successful response.
            fetchTemplates(page, binding.searchInput.text.toString())
        }
    }
}
