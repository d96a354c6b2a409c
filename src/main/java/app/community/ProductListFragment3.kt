/*
 * Shows a paged two-column grid of a user's products, filtered by moderation status and optional
 * search text. Every request goes through loadPage to the shared UserProfileViewModel. Results
 * come back through the LiveData observer set in onViewCreated, which replaces or appends adapter
 * data and advances the page counter. The scroll listener, the debounced search and the status
 * picker all request pages this same way, sharing the page, lastPage, loading and query fields.
 * Listeners are attached in onResume and detached in onPause, so onViewCreated must build them
 * first.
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
import app.ui.binding.FragmentUserProfileStoriesBinding
import app.util.AppUtils
import app.util.SimpleTextWatcher
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.GetUserContentResponse

class ProductListFragment3 : BaseFragment() {

    /**
     * Set true by loadPage and cleared only when a result is handled; the scroll listener reads it
     * through isLoading.
     */
    private var loading = false
    /**
     * Last search text sent; null until a search runs, so the initial load carries no search text.
     */
    private var query: String? = null
    private var lastPage = false
    private var viewJustCreated = false
    /**
     * Next page to request, starting at 1; it is raised only after a response reports more pages.
     */
    private var page = 1
    /**
     * Status sent with every request and checked in the picker; minus one, it indexes
     * moderationStatusStrings, so the default 3 maps to R.string.active.
     */
    var moderationStatus = 3

    private lateinit var textWatcher: TextWatcher
    private lateinit var pagingScrollListener: EndlessScrollListener

    private lateinit var binding: FragmentUserProfileStoriesBinding
    /**
     * Used only to delay and cancel refreshRunnable on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val refreshRunnable = Runnable { runSearch() }
    private val spacingDecoration = SpacingItemDecoration()
    // Indexed by moderation status - 1
    private val moderationStatusStrings =
        arrayListOf(R.string.in_review, R.string.declined, R.string.active, R.string.in_review, R.string.drafts)
    private val bottomSheetListener = ModerationFilterListener()

    lateinit var sharedVM: UserProfileViewModel
    lateinit var adapter: ProductListAdapter
    lateinit var layoutManager: GridLayoutManager
    lateinit var bottomSheet: OptionPickerDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentUserProfileStoriesBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onPause() {
        binding.searchInput.removeTextChangedListener(textWatcher)
        binding.storiesList.removeOnScrollListener(pagingScrollListener)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.searchInput.addTextChangedListener(textWatcher)
        binding.storiesList.addOnScrollListener(pagingScrollListener)
        // The first resume after onViewCreated uses the request made there. Every later resume
        // reloads from the first page.
        if (viewJustCreated) {
            viewJustCreated = false
        } else {
            page = 1
            lastPage = false
            loadPage(page, moderationStatus, query)
        }
    }

    override fun onDestroyView() {
        // A search still waiting for its debounce delay must not run for a destroyed view.
        handler.removeCallbacks(refreshRunnable)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activity = requireActivity()

        sharedVM = ViewModelProvider(activity).get(UserProfileViewModel::class.java)

        // Other users' profiles hide the status filter, so bottomSheet is initialized only on the
        // own profile, and showBottomSheet is reachable only from that filter's click.
        if (sharedVM.getOwnProfile() == false) {
            binding.statusFilterText.visibility = View.GONE
        } else {
            // A theme preference of 1 picks the light sheet style; any other value picks the dark
            // one.
            bottomSheet = when (FlomApplication.getPreferences().getInt("APP_THEME")) {
                1 -> OptionPickerDialog(
                    activity,
                    R.style.BottomSheetLight,
                    bottomSheetListener
                )
                else -> OptionPickerDialog(
                    activity,
                    R.style.BottomSheetDark,
                    bottomSheetListener
                )
            }
            binding.statusFilterText.visibility = View.VISIBLE
            binding.statusFilterText.setOnClickListener { showBottomSheet(it) }
        }
        adapter = ProductListAdapter(activity, 4)
        layoutManager = GridLayoutManager(activity, 2)
        with(binding.storiesList) {
            adapter = this@ProductListFragment3.adapter
            layoutManager = this@ProductListFragment3.layoutManager
            addItemDecoration(spacingDecoration)
        }
        // Built here rather than at declaration because it needs the layout manager; each call
        // requests the current page with the current status and query.
        pagingScrollListener = object : EndlessScrollListener(layoutManager) {
            override fun loadNextPage() {
                loadPage(page, moderationStatus, query)
            }

            override fun isLastPage() = lastPage

            override fun isLoading() = loading
        }
        textWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // Debounce searches while typing; an empty field refreshes right away
                handler.removeCallbacks(refreshRunnable)
                // Example: typing "ab" quickly means the second keystroke removes the first post,
                // so one search runs 300 ms after the last change.
                if (s.length >= 1) {
                    handler.postDelayed(refreshRunnable, 300)
                } else handler.post(refreshRunnable)
            }
        }

        sharedVM.getType4Content().observe(viewLifecycleOwner) {
            // One handler serves the first page and later pages; the page field decides whether
            // data is replaced or appended.
            onType4ContentFetched(it!!)
        }

        loadPage(page, moderationStatus)
        viewJustCreated = true
    }

    private fun onType4ContentFetched(it: GetUserContentResponse.GetUserContentData) {
        // page still equals the number that was requested here, because it is raised only below.
        if (page == 1) adapter.setData(it.products)
        else adapter.addData(it.products)

        // Example: page 1 arrives with hasNext true, so page becomes 2, the next scroll request
        // asks for page 2, and its items are appended.
        if (it.hasNext) ++page
        else lastPage = true
        loading = false
        binding.progressBar.visibility = View.GONE

        // Checked after setData or addData, so an empty first page or an empty search result shows
        // the empty-state text.
        if (adapter.itemCount == 0) {
            binding.noContentText.visibility = View.VISIBLE
        } else binding.noContentText.visibility = View.GONE
    }

    private fun loadPage(pageNumber: Int, status: Int, searchText: String? = null) {
        loading = true
        sharedVM.loadType4Content(pageNumber, status, searchText)
    }

    private fun showBottomSheet(v: View) {
        bottomSheet.setCheckedOption(moderationStatus)
        bottomSheet.show()
    }

    private fun runSearch() {
        // When the text is unchanged, page and lastPage stay as they are, so the load asks for the
        // current next page instead of restarting.
        val isSearchQueryChanged = query != binding.searchInput.text.toString()

        if (isSearchQueryChanged) {
            page = 1
            lastPage = false
        }
        query = binding.searchInput.text.toString()
        loadPage(page, moderationStatus, query)
    }

    private inner class ModerationFilterListener : OptionPickerDialog.OptionSelectionListener {
        override fun onOptionSelected(option: Int) {
            // Picking the option that is already active does nothing; a new option restarts at
            // page 1 and keeps the current query. Example: option 2 shows
            // moderationStatusStrings[1], R.string.declined.
            if (moderationStatus != option) {
                moderationStatus = option
                binding.statusFilterText.text = this@ProductListFragment3
                    .getString(moderationStatusStrings[option - 1])
                page = 1
                lastPage = false
                loadPage(page, moderationStatus, query)
            }
        }
    }

    // Two-column grid: inner gaps only, plus bottom spacing per row
    private class SpacingItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // With two spans and no span size lookup, even positions fall in the left column.
            val position = parent.getChildAdapterPosition(view)
            val left = AppUtils.dpToPx(4)
            val bottom = AppUtils.dpToPx(24)
            outRect.run {
                top = 0
                this.bottom = bottom
                this.left = left
                this.right = left
            }
            // Position 0 gets left 0 and right 4 dp, and position 1 gets left 4 dp and right 0,
            // giving 8 dp between columns and none at the outer edges.
            if (position % 2 == 0) outRect.left = 0
            else outRect.right = 0
        }
    }
}
