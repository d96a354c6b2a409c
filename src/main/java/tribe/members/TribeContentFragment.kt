/*
 * Shows one type of tribe content as a paged two-column grid that can be filtered by a search box.
 * Requests go through fetchPage to the activity-scoped TribeViewModel. Results come back through a
 * LiveData observer set up in onViewCreated, and applyContent either replaces or appends the rows
 * and moves the page counter forward. onResume attaches the text and scroll listeners and reloads
 * from page 1; onPause detaches them. tribeViewModel must be assigned in onViewCreated before
 * onResume calls fetchPage.
 */
package tribe.members

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import app.swipe.ProductListAdapter
import app.ui.EndlessScrollListener
import app.ui.binding.TribePagerContentBinding
import app.util.SimpleTextWatcher
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.GetUserContentResponse.GetUserContentData
import tribe.TribeViewModel

class TribeContentFragment : Fragment() {
    /**
     * Each value is sent as contentType to loadTribeContent, and onViewCreated uses it to choose
     * the observed LiveData and the empty-list text.
     */
    enum class TribeContentType(val value: Int) {
        EXPO(2),
        VIDEO(1),
        MARKET(5),
        AUDIO(3),
        TEXT_STORY(4)
    }

    private lateinit var tribeContentType: TribeContentType
    private lateinit var tribeContentAdapter: ProductListAdapter
    /**
     * Next page to request; performSearch and onResume reset it to 1, and applyContent increments
     * it while the server reports hasNext.
     */
    private var page = 1
    /**
     * True from fetchPage until applyContent handles a response.
     */
    private var loading = false
    private var lastPageReached = false
    private lateinit var binding: TribePagerContentBinding
    private lateinit var tribeViewModel: TribeViewModel
    private var searchQuery: String? = null
    /**
     * Bound to the main looper, so refreshRunnable reads binding on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var pagingScrollListener: EndlessScrollListener
    private lateinit var textWatcher: TextWatcher
    /**
     * Kept as a single instance so removeCallbacks can cancel a pending search.
     */
    private val refreshRunnable = Runnable { performSearch() }

    // Restarts paging when the query changed, then loads the current page
    private fun performSearch() {
        // If the stored query is "ab" and the box now holds "abc", paging restarts at 1; if the
        // text is unchanged, the current page is fetched again.
        if (searchQuery != binding.searchInput.text.toString()) {
            page = 1
            lastPageReached = false
        }
        searchQuery = binding.searchInput.text.toString()
        fetchPage(page, searchQuery)
    }
    private fun fetchPage(
        page: Int = 1,
        query: String? = null
    ) {
        loading = true
        tribeViewModel.loadTribeContent(
            contentType = tribeContentType.value,
            page = page,
            query = query
        )
    }

    /**
     * The page check uses the value before it is incremented: a page-1 response with hasNext
     * replaces the rows and sets page to 2, and the next response is appended.
     */
    private fun applyContent(data: GetUserContentData) {
        if (page == 1) {
            tribeContentAdapter.setData(data.products)
        } else {
            tribeContentAdapter.addData(data.products)
        }
        // Once the last page is reached, page stops advancing.
        if (data.hasNext) page += 1 else lastPageReached = true
        loading = false
        // Checked after replacing or appending, so the empty label reflects the total row count.
        if (tribeContentAdapter.itemCount == 0) {
            binding.listEmpty.visibility = View.VISIBLE
        } else {
            binding.listEmpty.visibility = View.GONE
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments, tribeContentType stays uninitialized and onCreateView throws when it
        // reads it.
        arguments?.let {
            // ARG_TYPE holds the TribeContentType that newInstance stored (EXPO by default).
            tribeContentType = it.getSerializable(ARG_TYPE) as TribeContentType
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = TribePagerContentBinding.inflate(layoutInflater)
        val layoutManager = GridLayoutManager(context, SPAN_COUNT).also {
            binding.contentList.layoutManager = it
        }
        tribeContentAdapter = ProductListAdapter(
            requireActivity(),
            tribeContentType
        ).also {
            binding.contentList.adapter = it
        }
        // Created here but attached only in onResume.
        pagingScrollListener = PagingScrollListener(
            layoutManager = layoutManager,
            fragment = this
        )
        // Debounces input: each edit cancels the pending search. Non-empty text waits 300 ms, so
        // typing "abc" quickly triggers one search after the last key. Clearing the box searches
        // at once.
        textWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                handler.removeCallbacks(refreshRunnable)
                if (s.length >= 1) {
                    handler.postDelayed(refreshRunnable, 300)
                } else {
                    handler.post(refreshRunnable)
                }
            }
        }

        return binding.root
    }

    /**
     * Reads the fragment's private paging state through its reference. loadNextPage requests the
     * stored page with the stored query.
     */
    class PagingScrollListener(
        layoutManager: GridLayoutManager,
        private val fragment: TribeContentFragment
    ) : EndlessScrollListener(layoutManager) {
        override fun isLoading(): Boolean {
            return this.fragment.lastPageReached
        }

        override fun isLastPage(): Boolean {
            return this.fragment.loading
        }

        override fun loadNextPage() {
            this.fragment.run {
                fetchPage(page, searchQuery)
            }
        }
    }
    override fun onPause() {
        // Detached so no searches or page loads start while paused; onResume reattaches them.
        binding.searchInput.removeTextChangedListener(textWatcher)
        binding.contentList.removeOnScrollListener(pagingScrollListener)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.searchInput.addTextChangedListener(textWatcher)
        binding.contentList.addOnScrollListener(pagingScrollListener)
        // Every resume restarts at page 1 with the last query, so the page-1 response replaces the
        // adapter contents.
        page = 1
        lastPageReached = false
        fetchPage(page, searchQuery)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so every fragment in that activity shares one TribeViewModel and
        // its LiveData.
        tribeViewModel = ViewModelProvider(requireActivity())[TribeViewModel::class.java]

        // Each content type observes the LiveData that UserContentCallback posts its value's
        // content to (1 to linkContent, 4 to featuredContent).
        when (tribeContentType) {
            TribeContentType.EXPO -> {
                binding.listEmpty.text = getString(R.string.no_video_stories_yet)
                // Tied to viewLifecycleOwner, so the observer is removed when the view is
                // destroyed.
                tribeViewModel.getPhotoContent().observe(viewLifecycleOwner) { data: GetUserContentData ->
                    if (page == 1) tribeContentAdapter.setData(data.products)
                    applyContent(data)
                }

            }
            TribeContentType.VIDEO -> {
                binding.listEmpty.text = getString(R.string.no_videos_yet)
                tribeViewModel.getLinkContent().observe(viewLifecycleOwner) { data: GetUserContentData ->
                    if (page == 1) tribeContentAdapter.setData(data.products)
                    applyContent(data)
                }

            }
            TribeContentType.AUDIO -> {
                binding.listEmpty.text = getString(R.string.no_podcasts_yet)
                tribeViewModel.getVideoContent().observe(viewLifecycleOwner) { data: GetUserContentData ->
                    if (page == 1) tribeContentAdapter.setData(data.products)
                    applyContent(data)
                }

            }
            TribeContentType.MARKET -> {
                binding.listEmpty.text = getString(R.string.no_products_yet)
                tribeViewModel.getFileContent().observe(viewLifecycleOwner) { data: GetUserContentData ->
                    if (page == 1) tribeContentAdapter.setData(data.products)
                    applyContent(data)
                }
            }
            TribeContentType.TEXT_STORY -> {
                binding.listEmpty.text = getString(R.string.no_stories_yet)
                tribeViewModel.getFeaturedContent().observe(viewLifecycleOwner) { data: GetUserContentData ->
                    if (page == 1) tribeContentAdapter.setData(data.products)
                    applyContent(data)
                }
            }
        }

        // Uses the defaults, page 1 with no query; onResume then fetches again with the stored
        // query.
        fetchPage()
    }

    companion object {
        private const val SPAN_COUNT = 2
        internal const val ARG_TYPE = "tribe-content-type"

        /**
         * Stores the type as a Serializable under ARG_TYPE, which onCreate reads back.
         */
        fun newInstance(type: TribeContentType = TribeContentType.EXPO) = TribeContentFragment().also {
            val args = Bundle()
            args.putSerializable(ARG_TYPE, type)

            it.arguments = args
        }
    }
}
