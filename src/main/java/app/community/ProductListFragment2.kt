/*
 * Shows a two-column grid of a profile's products, loaded page by page through a
 * UserProfileViewModel scoped to the host activity. Every request goes through fetchProducts,
 * which sets the loading flag and asks the view model for a page. The answer arrives through the
 * observer set up in onViewCreated, which replaces or appends rows, advances the page counter and
 * clears the flag. Requests start on scrolling near the end, on a debounced search and, on the
 * user's own profile, on picking a moderation status; each resume after the first reloads from
 * page 1.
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
import app.ui.binding.UserProfilePodcastsBinding
import app.util.AppUtils
import app.util.SimpleTextWatcher
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.GetUserContentResponse

class ProductListFragment2 : BaseFragment() {

    /**
     * Set by fetchProducts and cleared by the observer; the paging listener reads it together with
     * endReached.
     */
    private var loading: Boolean = false
    private var query: String? = null
    private var endReached: Boolean = false
    /**
     * Marks that onViewCreated has just sent the first request, so the resume that follows does
     * not send it again.
     */
    private var viewJustCreated: Boolean = false
    private lateinit var textWatcher: TextWatcher
    private lateinit var pagingScrollListener: EndlessScrollListener
    private val handler = Handler(Looper.getMainLooper())
    private val searchRunnable = Runnable { runSearch() }
    private lateinit var binding: UserProfilePodcastsBinding
    lateinit var sharedVM: UserProfileViewModel
    lateinit var adapter: ProductListAdapter
    lateinit var layoutManager: GridLayoutManager
    lateinit var bottomSheet: OptionPickerDialog
    /**
     * Moderation filter sent with every request; its values are the bottom sheet's option
     * positions.
     */
    var moderationStatus = 3
    /**
     * Next page to request; the observer raises it after each response that reports more data.
     */
    private var page: Int = 1
    private val itemDecoration = GridSpacingDecoration()

    /**
     * Indexed by option position minus one, so the default status 3 reads index 2,
     * R.string.active; the five entries cover positions 1 to 5.
     */
    private val moderationStatusStrings = arrayListOf(
        R.string.in_review,
        R.string.declined,
        R.string.active,
        R.string.in_review,
        R.string.drafts
    )

    private val bottomSheetListener: OptionPickerDialog.OptionSelectionListener =
        object : OptionPickerDialog.OptionSelectionListener {
            override fun onOptionSelected(position: Int) {
                // Picking the option already selected does nothing; a new one restarts from page 1
                // and keeps the current search text.
                if (moderationStatus != position) {
                    moderationStatus = position
                    binding.tvPodcastStatusFilter.text =
                        getString(moderationStatusStrings[position - 1])
                    page = 1
                    endReached = false
                    fetchProducts(page, moderationStatus, query)
                }
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = UserProfilePodcastsBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onPause() {
        // Removing the listeners here and adding them back in onResume keeps searches and paging
        // from starting while paused; both objects are built in onViewCreated, which runs before
        // the first onResume.
        binding.search.removeTextChangedListener(textWatcher)
        binding.rvPodcasts.removeOnScrollListener(pagingScrollListener)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.search.addTextChangedListener(textWatcher)
        binding.rvPodcasts.addOnScrollListener(pagingScrollListener)
        // The first resume after onViewCreated uses the request made there. Every later resume
        // reloads from page 1 with the current filter and query.
        if (viewJustCreated) {
            viewJustCreated = false
        } else {
            page = 1
            endReached = false
            fetchProducts(1, moderationStatus, query)
        }
    }

    override fun onDestroyView() {
        // A search still waiting for its debounce delay must not run for a destroyed view.
        handler.removeCallbacks(searchRunnable)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sharedVM = ViewModelProvider(requireActivity()).get(UserProfileViewModel::class.java)
        // For other profiles the filter is hidden and bottomSheet stays uninitialised;
        // onFilterClicked only runs through the click listener set in the other branch, so it
        // never reaches the uninitialised sheet.
        if (sharedVM.getOwnProfile() == false) {
            binding.tvPodcastStatusFilter.setVisibility(View.GONE)
        } else {
            // A stored theme value of 1 picks the light sheet style; any other value picks the
            // dark one.
            bottomSheet = if (FlomApplication.getPreferences().getInt("APP_THEME") == 1) {
                OptionPickerDialog(requireActivity(), R.style.BottomSheetLight, bottomSheetListener)
            } else {
                OptionPickerDialog(requireActivity(), R.style.BottomSheetDark, bottomSheetListener)
            }
            binding.tvPodcastStatusFilter.setVisibility(View.VISIBLE)
            binding.tvPodcastStatusFilter.setOnClickListener { v -> onFilterClicked(v) }

        }
        adapter = ProductListAdapter(requireActivity(), 3)
        // Two columns, which GridSpacingDecoration assumes when it splits items into left and
        // right by position.
        layoutManager = GridLayoutManager(requireActivity(), 2)
        binding.rvPodcasts.setAdapter(adapter)
        binding.rvPodcasts.setLayoutManager(layoutManager)
        binding.rvPodcasts.addItemDecoration(itemDecoration)
        pagingScrollListener = object : EndlessScrollListener(layoutManager) {
            override fun isLoading(): Boolean {
                return endReached
            }

            override fun isLastPage(): Boolean {
                return loading
            }

            // Uses the page field, which the observer has already moved past the last loaded page.
            override fun loadNextPage() {
                fetchProducts(page, moderationStatus, query)
            }
        }

        textWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // Debounce typing; an emptied field searches right away
                handler.removeCallbacks(searchRunnable)
                // Each change cancels the pending search before scheduling a new one, so fast
                // typing sends a single request 300 ms after the last key.
                if (s.length >= 1) {
                    handler.postDelayed(searchRunnable, 300)
                } else {
                    handler.post(searchRunnable)
                }
            }
        }

        sharedVM.getType3Content().observe(viewLifecycleOwner) { newData: GetUserContentResponse.GetUserContentData? ->
            if (page == 1) {
                adapter.setData(newData!!.products)
            } else {
                adapter.addData(newData!!.products)
            }
            if (newData.hasNext) {
                page++
            } else {
                endReached = true
            }
            loading = false
            binding.pbLoadingPodcasts?.setVisibility(View.GONE)
            // Checked after the update, so the empty text reflects the whole list and not just the
            // last page.
            if (adapter.getItemCount() == 0) {
                binding.tvNoPodcasts.setVisibility(View.VISIBLE)
            } else {
                binding.tvNoPodcasts.setVisibility(View.GONE)

            }
        }

        // The first load passes no search text.
        fetchProducts(page, moderationStatus)
        viewJustCreated = true
    }

    private fun runSearch() {
        // Only a changed query restarts paging; running again with the same text requests the
        // current page.
        if (query != binding.search.text.toString()) {
            page = 1
            endReached = false
        }
        query = binding.search.text.toString()
        fetchProducts(page, moderationStatus, query)
    }

    private fun onFilterClicked(v: View) {
        bottomSheet.setCheckedOption(moderationStatus)
        bottomSheet.show()
    }

    /**
     * The parameters shadow the fields of the same names; callers pass either the field values or
     * 1.
     */
    private fun fetchProducts(page: Int, moderationStatus: Int, query: String? = null) {
        loading = true
        sharedVM.loadType3Content(page, moderationStatus, query)
    }

    /**
     * Every item gets 24 dp below it, and the two 4 dp inner margins add up to an 8 dp gap between
     * the columns, with even adapter positions taken as the left column.
     */
    private class GridSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            val horizontal = AppUtils.dpToPx(4)
            val vertical = AppUtils.dpToPx(24)

            outRect.top = 0
            outRect.bottom = vertical

            // 2 columns: no spacing on the outer edges
            if (position % 2 == 0) {
                outRect.left = 0
                outRect.right = horizontal
            } else {
                outRect.left = horizontal
                outRect.right = 0
            }
        }
    }
}
