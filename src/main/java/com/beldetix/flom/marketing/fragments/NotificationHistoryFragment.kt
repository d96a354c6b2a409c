/*
 * Shows a paged, searchable list of marketing notifications loaded through a view model shared
 * with the activity. From it the user can open a notification's details or go to the
 * new-notification and template screens. onViewCreated builds the adapter, wires the views, then
 * loads the first page. Scrolling near the end asks for the next page through the scroll listener,
 * and typing in the search field is debounced before reloading. The page, isLoading, endReached
 * and searchQuery fields are shared by the load callbacks, the scroll listener and the search
 * debounce.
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
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.MarketingNotification
import com.beldetix.flom.views.BottomControls
import app.ui.binding.FragmentNotificationHistoryBinding
import app.ui.binding.NotificationHistoryItemBinding
import app.ui.EndlessScrollListener
import app.util.AppUtils
import app.util.SimpleTextWatcher
import app.marketing.notification.MarketingNotificationViewModel

class NotificationHistoryFragment : BaseFragment() {

    private lateinit var binding: FragmentNotificationHistoryBinding
    private lateinit var marketingViewModel: MarketingNotificationViewModel
    private lateinit var notificationHistoryAdapter: NotificationHistoryAdapter
    /**
     * Next page to request; starts at 1, goes up after each response that reports hasNext, and
     * goes back to 1 when the search text changes.
     */
    private var page = 1
    /**
     * True while a list request is in flight; the scroll listener reads it so it does not start an
     * overlapping page load.
     */
    private var isLoading = false
    /**
     * Set once a response reports no further page; cleared only when the search text changes.
     */
    private var endReached = false
    /**
     * Text of the last search run; null before the first one, so the first debounced run always
     * counts as changed and resets paging.
     */
    private var searchQuery: String? = null
    /**
     * Counts requests, so only the response to the latest one updates the list.
     */
    private var requestGeneration = 0
    /**
     * Main-thread handler used to delay search runs.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * A single instance, so removeCallbacks can cancel a pending search before a new one is
     * posted.
     */
    private val debounceRunnable = Runnable { debounceSearch() }

    /**
     * Keeps its own copy of the list; onClick receives the tapped notification.
     */
    class NotificationHistoryAdapter(
        private val onClick: (MarketingNotification) -> Unit
    ) : RecyclerView.Adapter<NotificationHistoryAdapter.NotificationViewHolder>() {

        inner class NotificationViewHolder(private val binding: NotificationHistoryItemBinding) :
            RecyclerView.ViewHolder(binding.root) {
            init {
                binding.root.setOnClickListener {
                    // The position is NO_POSITION while the item is being removed or before
                    // layout, so such taps are ignored.
                    if (bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                    onClick(items[bindingAdapterPosition])
                }
            }

            fun bind(notification: MarketingNotification) {
                binding.title.text = notification.title
                binding.description.text = notification.text
                binding.time.text = AppUtils.formatTime(notification.created)
                binding.imgNotificationType.setImageResource(notification.getNotificationIcon())
            }
        }

        private val items = ArrayList<MarketingNotification>()

        /**
         * Appends and notifies only the new range; e.g. 20 items plus 10 new inserts positions 20
         * to 29.
         */
        fun addData(marketingNotifications: List<MarketingNotification>) {
            val prevSize = items.size
            val sizeIncrement = marketingNotifications.size
            items.addAll(marketingNotifications)
            notifyItemRangeInserted(prevSize, sizeIncrement)
        }

        /**
         * Replaces everything; e.g. 20 old and 5 new notifies removal of 0 to 19, then insertion
         * of 0 to 4.
         */
        fun setData(marketingNotifications: List<MarketingNotification>) {
            val prevSize = items.size
            val sizeIncrement = marketingNotifications.size
            items.clear()
            items.addAll(marketingNotifications)
            notifyItemRangeRemoved(0, prevSize)
            notifyItemRangeInserted(0, sizeIncrement)
        }

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
            holder.bind(items[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
            val binding = NotificationHistoryItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return NotificationViewHolder(binding)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentNotificationHistoryBinding.inflate(
            layoutInflater
        )
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one after onViewCreated and each return from a
        // screen navigated to from here.
        marketingViewModel.reset()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so the same instance is shared with other fragments of that
        // activity.
        marketingViewModel = ViewModelProvider(requireActivity())[MarketingNotificationViewModel::class.java]
        // A tap shows progress, fetches the notification's details and opens the edit screen with
        // them; on failure it reports the error and hides progress.
        notificationHistoryAdapter = NotificationHistoryAdapter {
            showProgress()
            marketingViewModel.loadNotificationDetails(
                it._id,
                {
                    findNavController().navigate(
                        NotificationHistoryDirections.toNewNotification(it.data.marketingNotification)
                    )
                    hideProgress()
                }, { code ->
                    handleApiError(code)
                    isLoading = false
                    hideProgress()
                }
            )
        }
        // setupViews needs the adapter, so it must come after the adapter is created.
        setupViews()
        loadNotifications()
    }

    private fun loadNotifications(page: Int? = null, searchQuery: String? = null) {
        isLoading = true
        showProgress()
        // Each call takes a new generation number; only the callback holding the current number
        // may update the list.
        val generation = ++requestGeneration
        marketingViewModel.loadNotifications(page, searchQuery, {
            // A stale response returns without hiding progress; the newer request's own callback
            // hides it.
            if (generation != requestGeneration) return@loadNotifications
            // Replace or append is decided by the field page when the response arrives, not by the
            // page argument; page 1 replaces, later pages append.
            if (this.page == 1) {
                notificationHistoryAdapter.setData(it.data.marketingNotifications)
            } else {
                notificationHistoryAdapter.addData(it.data.marketingNotifications)
            }
            if (it.data.hasNext) {
                this.page++
            } else {
                this.endReached = true
            }
            isLoading = false
            hideProgress()
        }, { code ->
            isLoading = false
            hideProgress()
            handleApiError(code)
        })
    }

    private fun setupViews() {
        binding.bottomControls.setPrimaryButtonText(R.string.make_new)
        binding.bottomControls.setSecondaryButtonText(R.string.use_template)

        binding.bottomControls.setListener(object : BottomControls.BottomControlsListener {
            override fun onBackBottomButton() {
                // Back from the bottom controls closes the whole activity, not just this fragment.
                requireActivity().finish()
            }

            override fun onPrimaryBottomButton() {
                this@NotificationHistoryFragment.findNavController().navigate(
                    NotificationHistoryDirections.toNewNotification()
                )
            }

            override fun onSecondaryBottomButton() {
                this@NotificationHistoryFragment.findNavController().navigate(
                    NotificationHistoryDirections.toNotificationTemplates()
                )
            }
        })

        binding.notificationsList.adapter = notificationHistoryAdapter
        val layoutManager = LinearLayoutManager(context)
        binding.notificationsList.layoutManager = layoutManager
        // Connects endless scrolling to this fragment's paging state.
        binding.notificationsList.addOnScrollListener(NotificationsScrollListener(layoutManager))

        binding.searchInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // Each edit cancels the pending search, so only text left unchanged for the delay
                // is searched.
                handler.removeCallbacks(debounceRunnable)
                // Non-empty text waits 300 ms; clearing the field searches on the next main-loop
                // pass.
                if (s.length >= 1) {
                    handler.postDelayed(debounceRunnable, 300L)
                } else {
                    handler.post(debounceRunnable)
                }
            }
        })
    }

    /**
     * If the text equals the last search, the current page and endReached are kept and that page
     * is requested again.
     */
    private fun debounceSearch() {
        // A changed search text restarts paging from the first page
        if (searchQuery != binding.searchInput.text.toString()) {
            page = 1
            endReached = false
        }
        searchQuery = binding.searchInput.text.toString()
        loadNotifications(
            page = page,
            searchQuery = binding.searchInput.text.toString()
        )
    }

    /**
     * Adapts EndlessScrollListener to this fragment: the stop conditions come from endReached and
     * isLoading, and each next-page load uses the current search text.
     */
    inner class NotificationsScrollListener(
        llm: LinearLayoutManager
    ) : EndlessScrollListener(llm) {
        override fun isLastPage(): Boolean {
            return endReached
        }

        override fun isLoading(): Boolean {
            return this@NotificationHistoryFragment.isLoading
        }

        override fun loadNextPage() {
            loadNotifications(page, binding.searchInput.text.toString())
        }

    }
}
