/*
 * Shows a profile's tribes in a paged two-column grid with debounced text search and, on the
 * user's own profile, a bottom-sheet filter. Every load goes through requestTribes, which asks the
 * shared UserProfileViewModel for a page. Results come back through LiveData observers registered
 * in onViewCreated, which either replace or append adapter data and then advance page. The scroll
 * listener, search runnable, filter sheet and observers all share page, isLoading, isLastPage and
 * searchQuery. onViewCreated must run setupRecyclerView before onResume, which attaches the
 * watcher and listener that setupRecyclerView builds and loads page 1; onPause detaches them.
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
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.lists.TribeAdapter
import app.membership.UserProfileViewModel
import app.ui.EndlessScrollListener
import app.ui.binding.FragmentUserProfileTribesBinding
import app.ui.binding.TribeFilterBinding
import app.util.AppUtils
import app.util.SimpleTextWatcher
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.GetTribesResponse
import com.beldetix.flom.tribe.TribeDetailsActivity
import com.beldetix.flom.views.BottomControls

class TribesFragment : BaseFragment() {
    private lateinit var binding: FragmentUserProfileTribesBinding
    private lateinit var bindingBottomSheet: TribeFilterBinding
    private lateinit var userProfileViewModel: UserProfileViewModel
    private lateinit var tribesAdapter: TribeAdapter
    private lateinit var bottomSheet: BottomSheetDialog
    private lateinit var pagingScrollListener: EndlessScrollListener
    private var filter: TribeFilter? = null
    private lateinit var textWatcher: TextWatcher
    /**
     * The tribes observer sets this true after the final page, and the scroll listener reads it to
     * stop loading; only resetPaging clears it.
     */
    private var isLoading = false
    /**
     * requestTribes sets this true while a request is pending, and both observers clear it; the
     * scroll listener reads it through isLastPage().
     */
    private var isLastPage = false
    /**
     * This is the next page to request; while it is 1, the observer replaces adapter data instead
     * of appending.
     */
    private var page = 1
    private val handler = Handler(Looper.getMainLooper())
    /**
     * This holds the text of the last search run; runSearch compares against it to tell a new
     * query from a repeat.
     */
    private var searchQuery: String? = null
    private val searchRunnable =
        Runnable {
            runSearch()
        }

    // Two-column grid spacing: the outer edge of each column gets no side inset
    private val spacingDecoration =
        object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State,
            ) {
                val position = parent.getChildAdapterPosition(view)
                val side: Int = AppUtils.dpToPx(4)
                val bottom: Int = AppUtils.dpToPx(24)
                outRect.top = 0
                outRect.bottom = bottom
                outRect.left = side
                outRect.right = side
                // Example: position 0 in the left column gets left 0 and right 4dp, and position 1
                // gets left 4dp and right 0, so the columns share an 8dp gutter.
                if (position % 2 == 0) {
                    outRect.left = 0
                } else {
                    outRect.right = 0
                }
            }
        }

    /**
     * query is the string passed to loadTribes; the bottom sheet only assigns ALL, CREATED and
     * JOINED, so CONTENT and null fall to the empty branch in onFilterClick.
     */
    private enum class TribeFilter(
        val query: String,
    ) {
        ALL("all"),
        CREATED("created"),
        JOINED("joined"),
        CONTENT("content"),
    }

    private fun requestTribes(
        pageNumber: Int,
        filter: String?,
        text: String?,
    ) {
        // This marks a request as in flight; the success and error observers clear the mark.
        isLastPage = true

        binding.loadingProgress.visibility = View.VISIBLE
        // The own profile is requested without a user id
        var profileId: String? =
            if (userProfileViewModel.getOwnProfile() == true) {
                null
            } else {
                userProfileViewModel.getUserId()
            }

        userProfileViewModel.loadTribes(pageNumber, filter, text, profileId)
    }

    private fun setupRecyclerView() {
        with(binding) {
            tribesList.adapter = tribesAdapter

            val gridLayoutManager = GridLayoutManager(context, 2)
            tribesList.addItemDecoration(spacingDecoration)
            tribesList.layoutManager = gridLayoutManager

            pagingScrollListener =
                object : EndlessScrollListener(gridLayoutManager) {
                    // The getters read the fragment's fields at call time, so changes made by the
                    // observers and resetPaging take effect without rebuilding the listener.
                    override fun isLoading(): Boolean = this@TribesFragment.isLoading

                    override fun isLastPage(): Boolean = this@TribesFragment.isLastPage

                    override fun loadNextPage() {
                        // This requests the page the observer advanced to after the previous
                        // response, with the current filter and field text.
                        requestTribes(page, filter?.query, searchField.text.toString())
                    }
                }

            // Debounces search input before requesting tribes
            textWatcher =
                object : SimpleTextWatcher() {
                    override fun afterTextChanged(s: Editable) {
                        // Removing the pending runnable first means only the last change within
                        // 300 ms triggers a search; clearing the field runs the search on the next
                        // main-loop pass with no delay.
                        handler.removeCallbacks(searchRunnable)
                        if (s.length >= 1) handler.postDelayed(searchRunnable, 300) else handler.post(searchRunnable)
                    }
                }

            // Only an explicit false hides the filter; otherwise the filter starts at ALL and the
            // bottom sheet that onFilterClick needs is built.
            if (userProfileViewModel.getOwnProfile() == false) {
                tribeTypeFilter.visibility = View.GONE
            } else {
                filter = TribeFilter.ALL
                setupBottomSheet()
                tribeTypeFilter.visibility = View.VISIBLE
                tribeTypeFilter.setOnClickListener(::onFilterClick)
            }
        }
    }

    private fun onFilterClick(view: View) {
        // This syncs the radio buttons to the applied filter, so a choice the user left
        // unconfirmed is not shown when the sheet reopens.
        when (filter) {
            TribeFilter.ALL -> {
                bindingBottomSheet.rbAll.isChecked = true
            }

            TribeFilter.CREATED -> {
                bindingBottomSheet.rbCreated.isChecked = true
            }

            TribeFilter.JOINED -> {
                bindingBottomSheet.rbJoined.isChecked = true
            }

            else -> {}
        }
        bottomSheet.show()
    }

    /**
     * isLastPage is left alone here, because the next requestTribes call and its response manage
     * it.
     */
    private fun resetPaging() {
        page = 1
        isLoading = false
    }

    private fun setupBottomSheet() {
        // Any stored theme value other than MODE_NIGHT_NO gets the dark style.
        bottomSheet =
            if (FlomApplication.getPreferences().getInt("APP_THEME") == AppCompatDelegate.MODE_NIGHT_NO) {
                BottomSheetDialog(requireActivity(), R.style.BottomSheetLight)
            } else {
                BottomSheetDialog(requireActivity(), R.style.BottomSheetDark)
            }
        bindingBottomSheet = app.ui.binding.TribeFilterBinding.inflate(layoutInflater)
        bottomSheet.setContentView(bindingBottomSheet.root)
        bottomSheet.setCancelable(true)
        bottomSheet.dismissWithAnimation = true
        // The peek height is set to the screen height, so the collapsed sheet is as tall as its
        // content allows.
        bottomSheet.behavior.setPeekHeight(requireActivity().resources.displayMetrics.heightPixels)
        bindingBottomSheet.bottomControls.setListener(
            object : BottomControls.BottomControlsListenerAdapter() {
                override fun onBackBottomButton() {
                    super.onBackBottomButton()
                    bottomSheet.cancel()
                }

                override fun onPrimaryBottomButton() {
                    super.onPrimaryBottomButton()
                    // The list reloads from page 1 only when the chosen filter differs from the
                    // applied one, using searchQuery rather than the field's current text; the
                    // sheet closes either way.
                    if (bindingBottomSheet.rbAll.isChecked) {
                        if (filter != TribeFilter.ALL) {
                            filter = TribeFilter.ALL
                            binding.tribeTypeFilter.text = getString(R.string.all)
                            resetPaging()
                            requestTribes(page, filter?.query, searchQuery)
                        }
                    } else if (bindingBottomSheet.rbCreated.isChecked) {
                        if (filter != TribeFilter.CREATED) {
                            filter = TribeFilter.CREATED
                            binding.tribeTypeFilter.text = getString(R.string.created)
                            resetPaging()
                            requestTribes(page, filter?.query, searchQuery)
                        }
                    } else if (bindingBottomSheet.rbJoined.isChecked) {
                        if (filter != TribeFilter.JOINED) {
                            filter = TribeFilter.JOINED
                            binding.tribeTypeFilter.text = getString(R.string.joined)
                            resetPaging()
                            requestTribes(page, filter?.query, searchQuery)
                        }
                    }
                    bottomSheet.cancel()
                }
            },
        )
    }

    private fun runSearch() {
        // A changed query restarts at page 1 so the results replace the list; an unchanged query
        // keeps page, so the request asks for the page after the last one loaded.
        if (searchQuery != binding.searchField.text.toString()) {
            resetPaging()
        }
        searchQuery = binding.searchField.text.toString()
        requestTribes(page, filter?.query, binding.searchField.text.toString())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = FragmentUserProfileTribesBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onPause() {
        // The watcher and listener are detached here and reattached in onResume, so repeated
        // resumes never stack duplicates.
        binding.searchField.removeTextChangedListener(textWatcher)
        binding.tribesList.removeOnScrollListener(pagingScrollListener)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.searchField.addTextChangedListener(textWatcher)
        binding.tribesList.addOnScrollListener(pagingScrollListener)
        resetPaging()
        // Each resume reloads page 1 with the current filter and no search text; searchQuery keeps
        // its previous value.
        requestTribes(1, filter?.query, null)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The ViewModel is scoped to the activity, so its profile flags and tribe LiveData are
        // shared with other fragments of that activity.
        userProfileViewModel = ViewModelProvider(requireActivity()).get(UserProfileViewModel::class.java)
        tribesAdapter =
            TribeAdapter { tribe ->
                TribeDetailsActivity.launch(requireActivity(), tribe._id)
            }

        userProfileViewModel.getTribes().observe(
            viewLifecycleOwner,
            Observer<GetTribesResponse?> { tribeData ->
                if (page == 1) tribesAdapter.setData(tribeData!!.data.tribes) else tribesAdapter.addData(tribeData!!.data.tribes)
                // Example: with 20 per page and 45 total, page 2 gives 40 < 45, so page becomes 3;
                // page 3 gives 60 >= 45, so isLoading is set and scrolling loads no more. Replace
                // versus append is decided by the fragment's page, not the response's, and !!
                // throws on a null emission.
                if (tribeData.data.pagination.itemsPerPage * tribeData.data.pagination.page < tribeData.data.pagination.total) {
                    page++
                } else {
                    isLoading = true
                }
                // This clears the in-flight mark set by requestTribes, so the scroll listener can
                // load again.
                isLastPage = false
                binding.loadingProgress.visibility = View.GONE
                if (tribesAdapter.itemCount == 0) binding.noTribesText.visibility = View.VISIBLE else binding.noTribesText.visibility = View.GONE
            },
        )
        userProfileViewModel.getTribesError().observe(
            viewLifecycleOwner,
            Observer<Pair<String, Int?>?> { errorInformation ->
                val errorCode = errorInformation!!.second
                // The in-flight mark is cleared without changing page, so the next scroll retries
                // the same page.
                isLastPage = false
                binding.loadingProgress.visibility = View.GONE
                handleApiError(errorCode)
            },
        )

        // This runs after the ViewModel and adapter are assigned, because setupRecyclerView reads
        // both.
        setupRecyclerView()
    }
}
