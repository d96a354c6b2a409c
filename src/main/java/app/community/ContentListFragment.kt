/*
 * Shows a profile's products in a two-column grid that loads more pages as the list scrolls, with
 * a debounced search field and, on the user's own profile, a moderation-status filter picked from
 * a bottom sheet. Every request goes through fetchContent to the activity-scoped
 * UserProfileViewModel, and one LiveData observer applies each result: it replaces the list on
 * page 1 and appends on later pages. The fields page, loading, endReached and searchQuery are
 * shared by the scroll listener, the text watcher, the filter listener and the observer.
 * onViewCreated must run first, because it builds the listeners that onResume attaches and onPause
 * detaches.
 */
package app.community

import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.contacts.dialogs.OptionPickerDialog
import app.lists.ProductListAdapter
import app.membership.UserProfileViewModel
import app.ui.EndlessScrollListener
import app.ui.binding.UserProfileMarketplaceBinding
import app.util.AppUtils
import app.util.SimpleTextWatcher
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.messenger.R

class ContentListFragment : BaseFragment() {

    /**
     * Bound to the main looper, so the debounced search runs on the UI thread, where it reads the
     * search field.
     */
    private val handler = Handler(Looper.getMainLooper())
    // Debounced search, posted by the text watcher
    private val debounceRunnable = Runnable { runSearch() }
    private val itemDecoration = ItemSpacingDecoration()

    private lateinit var binding: UserProfileMarketplaceBinding
    lateinit var bottomSheet: OptionPickerDialog
    lateinit var sharedVM: UserProfileViewModel
    lateinit var adapter: ProductListAdapter
    lateinit var layoutManager: GridLayoutManager
    private lateinit var pagingScrollListener: EndlessScrollListener
    private lateinit var textWatcher: TextWatcher

    /**
     * Holds the selected filter index, which is passed unchanged to loadType5Content and, minus
     * one, indexes moderationStatusStrings.
     */
    var moderationStatus = 3
    private var searchQuery: String? = null
    /**
     * Holds the next page to request; the observer advances it only when a response reports
     * hasNext.
     */
    private var page = 1
    /**
     * Set by fetchContent and cleared by the observer, so the scroll listener starts no new
     * request while one is pending.
     */
    private var loading = false
    private var endReached = false
    private var viewJustCreated = false

    /**
     * Indexed by moderationStatus minus one, so status 3 shows the entry at index 2,
     * R.string.active.
     */
    private val moderationStatusStrings = arrayListOf(
        R.string.in_review, R.string.declined,
        R.string.active, R.string.in_review, R.string.drafts)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = UserProfileMarketplaceBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onPause() {
        // Detaching the listeners and dropping any pending debounced search stops requests from
        // starting while the fragment is paused; onResume re-attaches the same instances.
        binding.search.removeTextChangedListener(textWatcher)
        binding.rvProducts.removeOnScrollListener(pagingScrollListener)
        handler.removeCallbacks(debounceRunnable)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.search.addTextChangedListener(textWatcher)
        binding.rvProducts.addOnScrollListener(pagingScrollListener)
        // The first resume after onViewCreated uses the request made there. Every later resume
        // reloads from page 1 with the text in the search field.
        if (viewJustCreated) {
            viewJustCreated = false
        } else {
            page = 1
            endReached = false
            runSearch()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sharedVM = ViewModelProvider(requireActivity()).get(
            UserProfileViewModel::class.java)


        // bottomSheet is assigned only in the own-profile branch, which is also the only place the
        // filter's click listener is set.
        if (sharedVM.getOwnProfile() == false) {
            binding.tvProductsStatusFilter.visibility = View.GONE
        } else {
            bottomSheet =
                if (FlomApplication.getPreferences()
                        .getInt("APP_THEME") == 1
                ) {
                    OptionPickerDialog(
                        requireActivity(),
                        R.style.BottomSheetLight,
                        bottomSheetListener
                    )
                } else {
                    OptionPickerDialog(
                        requireActivity(),
                        R.style.BottomSheetDark,
                        bottomSheetListener
                    )
                }

            binding.tvProductsStatusFilter.visibility = View.VISIBLE
            binding.tvProductsStatusFilter.setOnClickListener {
                onOpenSheetClick(it)
            }
        }

        adapter = ProductListAdapter(
            requireActivity(),
            5
        )

        layoutManager = GridLayoutManager(requireActivity(), 2)
        binding.rvProducts.adapter = adapter
        binding.rvProducts.layoutManager = layoutManager
        binding.rvProducts.addItemDecoration(itemDecoration)

        // loadNextPage reuses page, which the observer has already moved past the last loaded
        // page.
        pagingScrollListener = object : EndlessScrollListener(layoutManager) {
            override fun isLoading(): Boolean {
                return loading
            }

            override fun isLastPage(): Boolean {
                return endReached
            }

            override fun loadNextPage() {
                fetchContent(page, moderationStatus, searchQuery)
            }
        }

        textWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // Cancelling the pending run first means only the last edit within 300 ms triggers
                // a search: edits at 0 ms and 100 ms give one search at 400 ms. Clearing the field
                // searches at once.
                handler.removeCallbacks(debounceRunnable)
                if (s.length >= 1) {
                    handler.postDelayed(debounceRunnable, 300)
                } else {
                    handler.post(debounceRunnable)
                }
            }
        }

        sharedVM.getType5Content().observe(viewLifecycleOwner) { data ->
            if (page == 1) {
                adapter.setData(data!!.products)
            } else {
                adapter.addData(data!!.products)
            }

            if (data.hasNext) {
                page++
            } else {
                endReached = true
            }

            loading = false
            if (adapter.itemCount == 0) {
                binding.tvNoProducts.visibility = View.VISIBLE
            } else {
                binding.tvNoProducts.visibility = View.GONE
            }
        }

        // The first request is sent without any search text.
        fetchContent(page, moderationStatus)
        viewJustCreated = true
    }

    private val bottomSheetListener: OptionPickerDialog.OptionSelectionListener =
        object : OptionPickerDialog.OptionSelectionListener {
            override fun onOptionSelected(index: Int) {
                // Choosing the current status again does nothing; a new status restarts at page 1
                // and keeps the current search text.
                if (moderationStatus != index) {
                    moderationStatus = index
                    binding.tvProductsStatusFilter.text =
                        getString(moderationStatusStrings[index - 1])
                    page = 1
                    endReached = false
                    fetchContent(page, moderationStatus, searchQuery)
                }
            }
        }

    private fun fetchContent(page: Int, moderationStatus: Int, searchString: String? = null) {
        loading = true
        sharedVM.loadType5Content(page, moderationStatus, searchString)
    }

    private fun onOpenSheetClick(v: View) {
        bottomSheet.setCheckedOption(moderationStatus)
        bottomSheet.show()
    }

    private fun runSearch() {
        // A changed query restarts from page 1, while an unchanged query requests the current
        // page. An empty field with searchQuery null compares null with "", so it also resets.
        if (searchQuery != binding.search.text.toString()) {
            page = 1
            endReached = false
        }

        // Empty text is stored as null, so fetchContent sends no search string.
        searchQuery = if (binding.search.text.toString().isNotEmpty()) {
            binding.search.text.toString()
        } else {
            null
        }

        fetchContent(page, moderationStatus, searchQuery)
    }

    /**
     * The offsets assume the two-span grid: even positions sit in the left column and lose their
     * left offset, and odd ones lose their right. Position 0 gets right dpToPx(4) and position 1
     * gets left dpToPx(4), which leaves a gap of twice that between the columns and dpToPx(24)
     * below every item.
     */
    private class ItemSpacingDecoration() : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            val hPadding = AppUtils.dpToPx(4)
            val vPadding = AppUtils.dpToPx(24)

            outRect.top = 0
            outRect.bottom = vPadding
            outRect.left = hPadding
            outRect.right = hPadding

            if (position % 2 == 0) {
                outRect.left = 0
            } else {
                outRect.right = 0
            }
        }
    }
}
