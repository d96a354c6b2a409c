/*
 * Shows a two-column, paged grid of a profile's products, filtered by a moderation status and a
 * search query. Data comes through the activity-scoped UserProfileViewModel. Requests go out
 * through loadPage, which sets the requesting flag. Results come back through the observed type-2
 * content LiveData, which replaces or appends adapter data and advances currentPage. Status picks
 * from the bottom sheet, debounced search text and end-of-list scrolling all lead to loadPage, and
 * the text and scroll listeners are attached only between onResume and onPause.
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
import app.ui.binding.FragmentUserProfileVideoStoriesBinding
import app.util.AppUtils
import app.util.SimpleTextWatcher
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.messenger.R

class ModerationListFragment : BaseFragment() {
    lateinit var sharedVM : UserProfileViewModel
    lateinit var adapter : ProductListAdapter
    lateinit var layoutManager : GridLayoutManager
    private lateinit var binding: FragmentUserProfileVideoStoriesBinding
    private lateinit var textWatcher : TextWatcher
    private lateinit var pagingScrollListener : EndlessScrollListener
    lateinit var bottomSheet: OptionPickerDialog
    private var endReached = false
    private var requesting = false
    private var viewJustCreated = false
    /**
     * Starts as 3, which maps through moderationStatusStrings to the active label; the first
     * request in onViewCreated uses this value.
     */
    var moderationStatus = 3
    /**
     * Next page to request; the response observer advances it only when the result reports another
     * page, and every reset sets it back to 1.
     */
    private var currentPage = 1
    /**
     * Main-thread handler that holds the pending search runnable, so a newer keystroke or a
     * destroyed view can cancel it.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val searchRunnable = Runnable { runSearch() }
    private val itemDecoration = SpacingItemDecoration()
    // indexed by moderation status - 1
    private val moderationStatusStrings = arrayListOf(
            R.string.in_review,
            R.string.declined,
            R.string.active,
            R.string.in_review,
            R.string.drafts
    )

    private val statusSelectedListener = object : OptionPickerDialog.OptionSelectionListener {
        override fun onOptionSelected(option : Int) {
            // Picking the status already selected does nothing. A new one relabels the filter, for
            // example option 3 reads moderationStatusStrings[2], and restarts paging from page 1
            // with the current query.
            if(moderationStatus != option) {
                moderationStatus = option
                binding.tvVideoStoriesStatusFilter.text = getString(moderationStatusStrings[option - 1])
                currentPage = 1
                endReached = false
                loadPage(currentPage, moderationStatus, searchQuery)
            }
        }
    }
    /**
     * Stays null until runSearch first runs, so requests made before any typing carry no query.
     */
    private var searchQuery : String? = null
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Built before any data arrives, from the paging state as it stands when the view is
        // created.
        adapter = ProductListAdapter(requireActivity(), 2, currentPage, !endReached)
        // The span count of 2 matches the pos % 2 column test in SpacingItemDecoration.
        layoutManager = GridLayoutManager(requireActivity(), 2)
        binding = FragmentUserProfileVideoStoriesBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onPause() {
        // Detaching here and reattaching in onResume keeps typing and scrolling from sending
        // requests while the fragment is not resumed.
        binding.search.removeTextChangedListener(textWatcher)
        binding.rvVideoStories.removeOnScrollListener(pagingScrollListener)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.search.addTextChangedListener(textWatcher)
        binding.rvVideoStories.addOnScrollListener(pagingScrollListener)
        // The first resume after onViewCreated uses the request made there. Every later resume
        // reloads from page 1 with the current status and query.
        if (viewJustCreated) {
            viewJustCreated = false
        } else {
            this.currentPage = 1
            endReached = false
            loadPage(this.currentPage, this.moderationStatus, searchQuery)
        }
    }

    override fun onDestroyView() {
        // A search still waiting for its debounce delay must not run for a destroyed view.
        handler.removeCallbacks(searchRunnable)
        super.onDestroyView()
    }

    override fun onViewCreated(view : View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sharedVM = ViewModelProvider(requireActivity())[UserProfileViewModel::class.java]
        // The status filter and its bottom sheet exist only on the viewer's own profile; elsewhere
        // bottomSheet is never assigned and no click listener leads to onFilterClick.
        if( sharedVM.getOwnProfile() == false)  {
            binding.tvVideoStoriesStatusFilter.visibility = View.GONE
        } else {
            // Any stored theme value other than 1 picks the dark style.
            bottomSheet = if(FlomApplication.getPreferences().getInt("APP_THEME") == 1) {
                // light theme
                OptionPickerDialog(requireActivity(), R.style.BottomSheetLight, statusSelectedListener)
            } else {
                // dark theme
                OptionPickerDialog(requireActivity(), R.style.BottomSheetDark, statusSelectedListener)
            }
            binding.tvVideoStoriesStatusFilter.visibility = View.VISIBLE
            binding.tvVideoStoriesStatusFilter.setOnClickListener(View.OnClickListener {
                onFilterClick(it)
            })
        }
        binding.rvVideoStories.adapter = adapter
        binding.rvVideoStories.layoutManager = layoutManager
        binding.rvVideoStories.addItemDecoration(itemDecoration)
        // Created here rather than as a field initializer because it needs layoutManager, which
        // exists only after onCreateView; onResume attaches it.
        pagingScrollListener = object : EndlessScrollListener(layoutManager) {
                    override fun isLoading() = endReached
                    override fun isLastPage() = requesting
                    // Requests whatever currentPage the last response left, which is already the
                    // following page.
                    override fun loadNextPage() {
                        this@ModerationListFragment.loadPage(currentPage, moderationStatus, searchQuery)
                    }
                }


        textWatcher = object  : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // debounce typing before searching
                handler.removeCallbacks(searchRunnable)
                // Non-empty text waits 300 ms, and each keystroke cancels the previous wait;
                // clearing the field searches at once.
                if (s.length >= 1)
                    handler.postDelayed(searchRunnable, 300L)
                else
                    handler.post(searchRunnable)
            }
        }


        sharedVM.getType2Content().observe(viewLifecycleOwner) {
            // Page 1 replaces the list and later pages append, so any reset to page 1 drops older
            // results.
            if (currentPage == 1) adapter.setData(it!!.products)
            else adapter.addData(it!!.products)
            if (it.hasNext)
                currentPage++
            else
                endReached = true
            // Cleared on every response, pairing with loadPage, which sets it before each request.
            requesting = false
            // The empty-state text follows the adapter's total count after the update, not the
            // size of this page.
            if(adapter.itemCount == 0)
                binding.tvNoVideoStories.setVisibility(View.VISIBLE)
            else
                binding.tvNoVideoStories.setVisibility(View.GONE)
        }
        // The first load passes no query, so it falls back to null; viewJustCreated then makes the
        // next onResume skip its own reload.
        loadPage(currentPage, moderationStatus)
        viewJustCreated = true
    }

    private fun onFilterClick(filtersBtn : View) {
        // Marks the current status in the sheet before it opens.
        bottomSheet.setCheckedOption(moderationStatus)
        bottomSheet.show()
    }

    private fun runSearch() {
        // A changed query restarts paging at page 1; an unchanged one keeps the paging state and
        // requests currentPage as it stands.
        if (searchQuery != binding.search.text.toString()) {
            currentPage = 1
            endReached = false
        }
        searchQuery = binding.search.text.toString()
        loadPage(currentPage, moderationStatus, searchQuery)
    }

    /**
     * The parameters shadow the fields of the same names, so each caller passes the values to use.
     */
    private fun loadPage(currentPage: Int, moderationStatus: Int, searchQuery: String? = null) {
        requesting = true
        sharedVM.loadType2Content(currentPage, moderationStatus, searchQuery)
    }

    class SpacingItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
        ) {
            val pos = parent.getChildAdapterPosition(view)
            val itemSpacing = AppUtils.dpToPx(4)
            val bottomSpacing = AppUtils.dpToPx(24)
            outRect.top = 0
            outRect.bottom = bottomSpacing
            outRect.left = itemSpacing
            outRect.right = itemSpacing
            // Even adapter positions sit in the left column and lose their left inset, and odd
            // ones lose their right inset, so the columns end up 8 dp apart with no outer inset;
            // NO_POSITION (-1) gives -1 % 2 == -1 and takes the odd branch.
            if (pos % 2 == 0)
                outRect.left = 0
            else
                outRect.right = 0
        }
    }

}
