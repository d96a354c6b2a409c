/*
 * Shows a two-column grid of a profile's products, paged through the shared UserProfileViewModel.
 * Every load goes through requestPage, which sets loading and asks the view model. Results return
 * through one LiveData observer, which replaces the list on page 1, appends otherwise, and then
 * advances page or sets reachedEnd. The status filter sheet (own profile only) and the debounced
 * search field both restart paging at page 1. onViewCreated must run before onResume, since it
 * creates the listeners that onResume attaches and onPause removes.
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
import app.ui.binding.UserProfileVideosBinding
import app.util.AppUtils
import app.util.SimpleTextWatcher
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.GetUserContentResponse

class ProductListFragment : BaseFragment() {
  /**
   * Bound to the main looper, so searchRunnable runs on the UI thread and a pending search can be
   * cancelled by removing the callback.
   */
  private val handler = Handler(Looper.getMainLooper())
  private val searchRunnable = Runnable { runSearch() }
  private val itemDecoration = ItemSpacingDecoration()
  /**
   * Read at option minus one: picker option 3, the default moderationStatus, reads index 2,
   * R.string.active.
   */
  private val moderationStatusStrings = arrayListOf(
    R.string.in_review,
    R.string.declined,
    R.string.active,
    R.string.in_review,
    R.string.drafts
  )
  private val moderationListener = object : OptionPickerDialog.OptionSelectionListener {
    override fun onOptionSelected(option: Int) {
      // Picking the option already active does nothing; a new one restarts paging from page 1 and
      // keeps the current query.
      if (moderationStatus != option) {
        moderationStatus = option
        binding.tvVideoStatusFilter.text = getString(moderationStatusStrings[option - 1])
        page = 1
        reachedEnd = false
        requestPage(page, moderationStatus, lastQuery)
      }
    }
  }

  /**
   * Set by requestPage and cleared by the content observer when a response arrives.
   */
  private var loading = false
  /**
   * Set once a response reports no next page; cleared whenever paging restarts at page 1.
   */
  private var reachedEnd = false
  private var viewJustCreated = false
  /**
   * Search text last sent; null until the first search runs, and then reused by filter changes,
   * resumes and scroll loads.
   */
  private var lastQuery: String? = null
  /**
   * Next page to request; the observer also reads it to choose between replacing and appending, so
   * it stays 1 until the first page arrives.
   */
  private var page = 1
  var moderationStatus = 3
  lateinit var sharedViewModel: UserProfileViewModel
  lateinit var adapter: ProductListAdapter
  lateinit var layoutManager: GridLayoutManager
  lateinit var bottomSheet: OptionPickerDialog
  private lateinit var textWatcher: TextWatcher
  private lateinit var pagingScrollListener: EndlessScrollListener
  private lateinit var binding: UserProfileVideosBinding

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    binding = UserProfileVideosBinding.inflate(layoutInflater)

    return binding.root
  }

  override fun onPause() {
    binding.search.removeTextChangedListener(textWatcher)
    binding.rvVideos.removeOnScrollListener(pagingScrollListener)
    super.onPause()
  }

  override fun onResume() {
    super.onResume()
    binding.search.addTextChangedListener(textWatcher)
    binding.rvVideos.addOnScrollListener(pagingScrollListener)
    // The first resume after onViewCreated uses the request made there. Every later resume reloads
    // from page 1, so the observer replaces the list instead of appending to it.
    if (viewJustCreated) {
      viewJustCreated = false
    } else {
      page = 1
      reachedEnd = false
      requestPage(page, moderationStatus, lastQuery)
    }
  }

  override fun onDestroyView() {
    // A search still waiting for its debounce delay must not run for a destroyed view.
    handler.removeCallbacks(searchRunnable)
    super.onDestroyView()
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)

    sharedViewModel = ViewModelProvider(requireActivity()).get(UserProfileViewModel::class.java)

    // A null getOwnProfile() counts as the user's own profile. bottomSheet is assigned only here, and
    // onFilterClick is wired only here, so the sheet exists before it is shown.
    if (sharedViewModel.getOwnProfile() != false) {
      bottomSheet = if (FlomApplication.getPreferences().getInt("APP_THEME") == 1) {
        OptionPickerDialog(requireActivity(), R.style.BottomSheetLight, moderationListener)
      } else {
        OptionPickerDialog(requireActivity(), R.style.BottomSheetDark, moderationListener)
      }
      binding.tvVideoStatusFilter.visibility = View.VISIBLE
      binding.tvVideoStatusFilter.setOnClickListener { onFilterClick(it) }
    } else {
      binding.tvVideoStatusFilter.visibility = View.GONE
    }

    adapter = ProductListAdapter(requireActivity(), 1)
    layoutManager = GridLayoutManager(requireActivity(), 2)
    binding.rvVideos.setAdapter(adapter)
    binding.rvVideos.setLayoutManager(layoutManager)
    binding.rvVideos.addItemDecoration(itemDecoration)

    // Built here rather than as a field because it needs layoutManager; onResume attaches it, so
    // it has to exist before the first resume.
    pagingScrollListener = object : EndlessScrollListener(layoutManager) {
      override fun isLoading(): Boolean {
        return reachedEnd
      }

      override fun isLastPage(): Boolean {
        return loading
      }

      override fun loadNextPage() {
        requestPage(page, moderationStatus, lastQuery)
      }
    }
    // Debounces typing by 300 ms; a cleared query is searched right away.
    textWatcher = object : SimpleTextWatcher() {
      override fun afterTextChanged(s: Editable) {
        handler.removeCallbacks(searchRunnable)
        if (s.length >= 1) {
          handler.postDelayed(searchRunnable, 300L)
        } else {
          handler.post(searchRunnable)
        }
      }
    }

    // Tied to viewLifecycleOwner, so it stops with the view. Example: a page-1 response with
    // hasNext true replaces the list and sets page to 2, so the next scroll load requests page 2
    // and appends.
    sharedViewModel.getType1Content().observe(viewLifecycleOwner, FunctionObserver<GetUserContentResponse.GetUserContentData?> {
      if (page == 1) {
        adapter.setData(it!!.products)
      } else {
        adapter.addData(it!!.products)
      }
      if (it.hasNext) {
        page++
      } else {
        reachedEnd = true
      }
      loading = false

      // Checked after the update, so the empty message follows the whole list, for example after a
      // search with no matches.
      if (adapter.itemCount == 0) {
        binding.tvNoVideos.visibility = View.VISIBLE
      } else {
        binding.tvNoVideos.visibility = View.GONE
      }
    })

    // The first load sends no query; viewJustCreated then keeps the following onResume from
    // sending a second request.
    requestPage(page, moderationStatus, null)
    viewJustCreated = true
  }

  /**
   * Single entry point for loads, so loading is always set before the view model is asked.
   */
  private fun requestPage(
    page: Int,
    moderationStatus: Int,
    query: String?
  ) {
    loading = true
    sharedViewModel.loadType1Content(page, moderationStatus, query)
  }

  /**
   * Runs from the handler after the debounce. Paging restarts only when the text differs from
   * lastQuery; the same text again requests the current page.
   */
  private fun runSearch() {
    if (lastQuery != binding.search.text.toString()) {
      page = 1
      reachedEnd = false
    }

    val text: String = binding.search.text.toString()
    lastQuery = text

    requestPage(page, moderationStatus, lastQuery)
  }

  /**
   * Marks the current status in the sheet before showing it, so the sheet reflects the last pick.
   */
  private fun onFilterClick(view: View) {
    bottomSheet.setCheckedOption(moderationStatus)
    bottomSheet.show()
  }

  class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
      outRect: Rect,
      view: View,
      parent: RecyclerView,
      state: RecyclerView.State
    ) {
      val position = parent.getChildAdapterPosition(view)
      // Even positions form the left column and odd positions the right. Position 0 gets left 0
      // and right 4 dp, and position 1 gets left 4 dp and right 0. Outer edges are flush, the gap
      // between columns is 8 dp, and each row has 24 dp below it.
      val margin = AppUtils.dpToPx(4)
      val bottom = AppUtils.dpToPx(24)
      outRect.top = 0
      outRect.bottom = bottom
      outRect.left = margin
      outRect.right = margin

      // Two-column grid: drop the margin on the outer edge of each column.
      if (position % 2 == 0) {
        outRect.left = 0
      } else {
        outRect.right = 0
      }
    }
  }
}
