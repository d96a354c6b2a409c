/*
 * Shows a paged, searchable list of subscribers and records which ones are picked for a marketing
 * notification, or whether all subscribers are targeted. Each fetch goes through the shared
 * activity-scoped view model, and its result either replaces or extends the adapter's list
 * depending on the current page. Scrolling near the end and typing a search both call the same
 * fetch path, coordinated by the fields isLoading, isLastPage, page and lastQuery. When the
 * primary button is pressed, the switch state and selected ids are written back to the view model
 * and the screen is popped.
 */
package com.beldetix.flom.marketing.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.Subscriber
import com.beldetix.flom.views.BottomControls
import app.ui.binding.ItemMarketingSubscriberBinding
import app.ui.binding.NotificationSubscribersBinding
import app.marketing.notification.MarketingNotificationViewModel
import androidx.navigation.fragment.NavHostFragment
import app.ui.EndlessScrollListener
import app.util.AppUtils
import app.util.SimpleTextWatcher

class NotificationSubscribersFragment : BaseFragment() {

    /**
     * Main-thread handler, so the debounced search runs on the UI thread where it touches views.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val searchRunnable = Runnable { searchSubscribers() }

    private lateinit var binding: NotificationSubscribersBinding
    private lateinit var marketingViewModel: MarketingNotificationViewModel

    private lateinit var subscribersAdapter: SubscribersAdapter

    /**
     * Read by the scroll listener so a new page is not requested while a fetch is still in flight.
     */
    private var isLoading = false
    private var isLastPage = false
    /**
     * Next page to request: reset to 1 for a new query, and advanced by one after each response
     * that reports more pages.
     */
    private var page = 1

    /**
     * Query text of the previous search, compared with the field's text to decide whether paging
     * restarts.
     */
    private var lastQuery: String? = null
    /**
     * Counts requests, so only the response to the latest one updates the list.
     */
    private var requestGeneration = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = NotificationSubscribersBinding.inflate(layoutInflater)
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the activity, so the selections and switch state stored here remain available
        // to the screen this fragment pops back to.
        marketingViewModel = ViewModelProvider(requireActivity()).get(MarketingNotificationViewModel::class.java)

        subscribersAdapter = SubscribersAdapter {
            updatePrimaryButton()
        }

        // Assigning this runs the adapter's setter, which reapplies earlier selections to any rows
        // already loaded.
        subscribersAdapter.selectedIds = marketingViewModel.selectedTags

        setupViews()
        fetchSubscribers()
        updatePrimaryButton()
    }

    private fun fetchSubscribers(selectedPage: Int? = null, search: String? = null) {
        isLoading = true
        showProgress()
        // Captured per call; a success callback whose number no longer equals requestGeneration
        // belongs to an older request and is dropped.
        val generation = ++requestGeneration
        marketingViewModel.loadSubscribers(selectedPage, search, { response ->
            if (generation != requestGeneration) return@loadSubscribers
            // While page is 1 the response starts a fresh list, as after a new query, and later
            // pages are appended. For example, page 1 replaces the rows, then hasNext moves page
            // to 2, so the next response is added after them.
            if (page == 1) {
                subscribersAdapter.setData(response.data.followers)
            } else {
                subscribersAdapter.addData(response.data.followers)
            }

            if (response.data.hasNext) {
                // has next page
                page += 1
            } else {
                // last page
                isLastPage = true
            }

            isLoading = false
            hideProgress()
        }, { error ->
            isLoading = false
            hideProgress()
            handleApiError(error)
        })

    }

    /**
     * Keeps a parallel SubscriberModel list holding each row's selected flag, and a list of
     * selected subscriber ids that click handling keeps in step with those flags.
     */
    class SubscribersAdapter(val onSelectionChanged: () -> Unit) :
        RecyclerView.Adapter<SubscribersAdapter.SubscriberViewHolder>() {
        private var items = ArrayList<SubscriberModel>()
        /**
         * Whenever a new list is assigned, rows whose ids appear in it are flagged and redrawn.
         */
        var selectedIds = ArrayList<String>()
            set(value) {
                field = value
                markSelected()
            }

        inner class SubscriberViewHolder(private val binding: ItemMarketingSubscriberBinding) :
            RecyclerView.ViewHolder(binding.root) {
            init {
                binding.root.setOnClickListener {
                    // A click can arrive while the row is detached or being animated out; without
                    // this check, items would be indexed with -1.
                    if (bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                    if (items[bindingAdapterPosition].selected) {
                        // unselect
                        selectedIds.remove(items[bindingAdapterPosition].subscriber._id)
                    } else {
                        // select
                        selectedIds.add(items[bindingAdapterPosition].subscriber._id)
                    }

                    // The flag is flipped only after selectedIds has been updated from its old
                    // value, so the list and the flag stay consistent.
                    items[bindingAdapterPosition].selected = !items[bindingAdapterPosition].selected
                    notifyItemChanged(bindingAdapterPosition)
                    onSelectionChanged()
                }
            }

            fun bind(subscriberModel: SubscriberModel) {
                binding.name.text = subscriberModel.subscriber.name
                // Both branches set every styled property, so a recycled holder never keeps the
                // colours or label of the row it showed before.
                if (subscriberModel.selected) {
                    binding.root.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.green_light))
                    binding.btnSelect.text = itemView.context.getString(R.string.remove)
                    binding.btnSelect.setTextColor(ContextCompat.getColor(itemView.context, R.color.red_secondary))
                    // Text colour is only overridden in dark theme, where a selected row's light
                    // background needs dark text and an unselected one needs white.
                    if (FlomApplication.isDarkTheme()) {
                        binding.name.setTextColor(ContextCompat.getColor(binding.root.context, R.color.black))
                    }
                } else {
                    itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.transparent))
                    binding.btnSelect.text = itemView.context.getString(R.string.select)
                    binding.btnSelect.setTextColor(ContextCompat.getColor(binding.root.context, R.color.main_green))
                    if (FlomApplication.isDarkTheme()) {
                        binding.name.setTextColor(ContextCompat.getColor(binding.root.context, R.color.white))
                    }
                }

                val imageUrl = AppUtils.getUserAvatarUrl(subscriberModel.subscriber.avatar)

                Glide.with(binding.avatar)
                    .load(imageUrl)
                    .into(binding.avatar)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscriberViewHolder {
            val subscriberBinding = ItemMarketingSubscriberBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return SubscriberViewHolder(subscriberBinding)
        }

        override fun onBindViewHolder(holder: SubscriberViewHolder, position: Int) {
            val item = items[position]
            holder.bind(item)
        }

        override fun getItemCount() = items.size

        fun setData(newData: List<Subscriber>) {
            val oldItemCount = items.size
            val newItemCount = newData.size

            items.clear()
            items.addAll(newData.map { SubscriberModel(it) })

            // The old range is reported as removed and then the new one as inserted, so any
            // difference in length between the two lists is handled.
            notifyItemRangeRemoved(0, oldItemCount)
            notifyItemRangeInserted(0, newItemCount)
            // New row models start unselected, so selections held in selectedIds are reapplied to
            // them.
            markSelected()
        }

        fun addData(newData: List<Subscriber>) {
            val oldItemCount = items.size
            val newItemCount = newData.size

            items.addAll(newData.map { SubscriberModel(it) })
            notifyItemRangeInserted(oldItemCount, newItemCount)
            markSelected()
        }

        /**
         * Only sets flags to true and never clears them; it checks every id against every item.
         * For example, ids [a] and items [b, a] flag and redraw position 1.
         */
        private fun markSelected() {
            for (id in selectedIds) {
                for (item in items) {
                    if (item.subscriber._id == id) {
                        item.selected = true
                        notifyItemChanged(items.indexOf(item))
                    }
                }
            }
        }

        class SubscriberModel(val subscriber: Subscriber, var selected: Boolean = false)
    }

    fun setupViews() {
        binding.allSubscribersSwitch.setOnCheckedChangeListener { button, checked ->
            onListToggled(button, checked)
        }

        binding.recyclerSubscribers.adapter = subscribersAdapter

        // The same layout manager is given to the paging listener, which needs it to read scroll
        // positions.
        val layoutManager = LinearLayoutManager(context)
        binding.recyclerSubscribers.layoutManager = layoutManager
        binding.recyclerSubscribers.addOnScrollListener(PagingScrollListener(layoutManager))

        binding.bottomControls.setPrimaryButtonVisibility(true)
        binding.bottomControls.setPrimaryButtonText(R.string.done)
        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {

            override fun onBackBottomButton() {
                NavHostFragment.findNavController(this@NotificationSubscribersFragment).navigateUp()
            }

            // Saves the choices to the view model, then pops back.
            override fun onPrimaryBottomButton() {
                // The switch state is stored in marketingViewModel.allSubscribers and read back when
                // the view is set up.
                marketingViewModel.allSubscribers = binding.allSubscribersSwitch.isChecked
                marketingViewModel.selectedTags = subscribersAdapter.selectedIds
                NavHostFragment.findNavController(this@NotificationSubscribersFragment).popBackStack()
            }
        })

        // The listener set above is still attached here, so restoring a saved "on" state hides the
        // list without writing back to the view model. The listener installed next replaces it and
        // also stores each toggle.
        binding.allSubscribersSwitch.isChecked = marketingViewModel.allSubscribers
        binding.allSubscribersSwitch.setOnCheckedChangeListener { button, checked ->
            onListToggled(button, checked)
            onNotifyToggled(button, checked)
        }

        // Every change cancels any pending search; a non-empty field waits 300 ms so quick typing
        // produces one request.
        binding.searchEdit.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // debounce typing; an emptied field searches at once
                handler.removeCallbacks(searchRunnable)
                if (s.length >= 1) {
                    handler.postDelayed(searchRunnable, 300L)
                } else {
                    handler.post(searchRunnable)
                }
            }
        })
    }

    private fun onListToggled(button: CompoundButton, checked: Boolean) {
        if (checked) {
            binding.recyclerSubscribers.visibility = View.GONE
        } else {
            binding.recyclerSubscribers.visibility = View.VISIBLE
        }

        updatePrimaryButton()
    }

    private fun onNotifyToggled(button: CompoundButton, checked: Boolean) {
        marketingViewModel.allSubscribers = checked

        updatePrimaryButton()
    }

    private fun searchSubscribers() {
        // A changed query restarts paging from page 1, so the next response replaces the rows
        // instead of being appended. For example, going from "ab" to "abc" sets page to 1.
        if (lastQuery != binding.searchEdit.text.toString()) {
            page = 1
            isLastPage = false
        }

        lastQuery = binding.searchEdit.text.toString()

        // When the query is unchanged, this refetches the page that page currently points to.
        fetchSubscribers(page, binding.searchEdit.text.toString())
    }

    private fun updatePrimaryButton() {
        // The primary action is available only when at least one subscriber is selected or the
        // all-subscribers switch is on.
        if (subscribersAdapter.selectedIds.size != 0 || binding.allSubscribersSwitch.isChecked) {
            binding.bottomControls.setPrimaryButtonVisibility(true)
        } else {
            binding.bottomControls.setPrimaryButtonVisibility(false)
        }
    }

    /**
     * Inner class, so it reads the fragment's live loading and paging flags and asks for the next
     * page with the current search text.
     */
    private inner class PagingScrollListener(layoutManager: LinearLayoutManager) :
        EndlessScrollListener(layoutManager) {
        override fun isLoading() = isLoading

        override fun isLastPage() = isLastPage

        override fun loadNextPage() {
            fetchSubscribers(page, binding.searchEdit.text.toString())
        }
    }
}
