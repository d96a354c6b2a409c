/*
 * Shows a two-column grid of GIFs from the Giphy service, twenty per page: trending results while
 * the search box is empty, search results otherwise. Typing posts refreshQuery on the main-thread
 * handler, and refreshQuery restarts paging when the text differs from the last applied query.
 * Scrolling near the end goes through GifPagingListener, which reads the fragment's loading and
 * end flags and calls loadTrending or searchGifs for the next page. Both loaders share page, end
 * and loading, so a first page replaces the adapter's data and later pages append to it. Picking a
 * GIF forwards it to the attached listener, clears the search and hides the keyboard.
 */
package chat.picker

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import app.api.RetrofitServices
import app.discover3.GridSpacingDecoration
import app.ui.EndlessScrollListener
import app.ui.binding.ChatInputExtrasGifFragmentBinding
import app.util.SimpleTextWatcher
import com.beldetix.flom.chat.models.GiphyModel
import com.beldetix.flom.v3_features.chatinput.extras.ChatExtrasInputView
import gif.GifAdapter
import app.util.AppUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GifSearchFragment : Fragment(), GifAdapter.GifSelectionListener {
    private lateinit var binding: ChatInputExtrasGifFragmentBinding
    private lateinit var pagingScrollListener: GifPagingListener

    /**
     * Set only when the host context implements ChatExtrasInputView.Listener and cleared on
     * detach, so a selection made without one goes nowhere.
     */
    private var listener: ChatExtrasInputView.Listener? = null
    /**
     * Zero-based page index; each request asks for 20 items at offset page * 20, so page 2 fetches
     * items 40 to 59.
     */
    private var page = 0
    /**
     * Set once the adapter holds at least the server's total_count; it blocks further loads until
     * refreshQuery sees a changed text.
     */
    private var end = false
    /**
     * True while a request is in flight; GifPagingListener reads it so scrolling does not request
     * the same page twice.
     */
    private var loading = false
    private var query: String? = null
    private val adapter = GifAdapter(this)
    private val handler = Handler(Looper.getMainLooper())
    /**
     * A single Runnable instance, so that removeCallbacks can cancel a pending reload before the
     * next one is posted.
     */
    private val reloadRunnable = Runnable { refreshQuery() }

    private fun loadTrending() {
        // Returns before any request once all results are in; loading and the progress bar stay as
        // they are.
        if (end) return
        loading = true
        binding.progress.visibility = View.VISIBLE
        RetrofitServices
            .getGiphyService()
            .getTrendingGif("YOUR_GIPHY_API_KEY", 20, page * 20, "json")
            .enqueue(object : Callback<GiphyModel> {
                override fun onResponse(call: Call<GiphyModel?>, response: Response<GiphyModel?>) {
                    // A response without a body leaves the data and page unchanged, but loading is
                    // still cleared below.
                    response.body()?.let { body ->
                        if (page == 0) adapter.setData(body.data) else adapter.addData(body.data)
                        // Example with total_count 45: page 0 brings the count to 20 and page
                        // becomes 1, page 1 brings it to 40 and page becomes 2, and page 2 brings
                        // it to 45, which sets end.
                        if (body.pagination.total_count <= adapter.itemCount) end = true
                        else page++
                    }
                    loading = false
                    binding.progress.visibility = View.GONE
                }

                // The page is not advanced on failure, so the next scroll retries the same offset.
                override fun onFailure(call: Call<GiphyModel?>, t: Throwable) {
                    loading = false
                    binding.progress.visibility = View.GONE
                }
            })
    }

    // Restarts paging when the search text changed, then loads trending or search results
    private fun refreshQuery() {
        // The text is compared before query is overwritten. Only a changed text restarts at page 0
        // and clears end; unchanged text continues from the current page.
        if (query != binding.search.text.toString()) {
            page = 0
            end = false
        }
        query = binding.search.text.toString()
        // Empty or cleared text, including the reset after a selection, falls back to trending.
        if (query.isNullOrEmpty()) {
            loadTrending()
        } else {
            searchGifs(query)
        }
    }

    /**
     * Same paging as loadTrending, but against the search endpoint with the given query.
     */
    private fun searchGifs(query: String?) {
        if (end) return
        loading = true
        binding.progress.visibility = View.VISIBLE
        RetrofitServices
            .getGiphyService()
            .searchGif("YOUR_GIPHY_API_KEY", query, 20, page * 20, "json")
            .enqueue(object : Callback<GiphyModel> {
                override fun onResponse(call: Call<GiphyModel?>, response: Response<GiphyModel?>) {
                    response.body()?.let { body ->
                        if (page == 0) {
                            adapter.setData(body.data)
                            // Focus moves to the grid only when a new result set replaces the old
                            // one, not when pages are appended.
                            binding.gifs.requestFocus()
                        } else {
                            adapter.addData(body.data)
                        }
                        if (body.pagination.total_count <= adapter.itemCount) end = true
                        else page++
                    }
                    loading = false
                    binding.progress.visibility = View.GONE
                }

                override fun onFailure(call: Call<GiphyModel?>, t: Throwable) {
                    loading = false
                    binding.progress.visibility = View.GONE
                }
            })
    }

    override fun onGifSelected(gif: GiphyModel.GiphySingle) {
        listener?.onGifSelected(gif)
        // Clearing the field fires the text watcher: length 0 posts an immediate reload, which
        // loads trending, and shows the attribution again.
        binding.search.setText(null)
        AppUtils.hideKeyboard(null, requireActivity())
    }

    /**
     * Adapts EndlessScrollListener to the fragment's private paging state; it holds the fragment
     * and calls back into it.
     */
    class GifPagingListener(
        layoutManager: GridLayoutManager,
        fragment: GifSearchFragment
    ) : EndlessScrollListener(layoutManager) {
        private val fragment: GifSearchFragment

        init {
            this.fragment = fragment
        }

        override fun isLoading(): Boolean {
            return fragment.loading
        }

        override fun isLastPage(): Boolean {
            return fragment.end
        }

        override fun loadNextPage() {
            // Chooses the loader by the last applied query, not the live text, so an edit still
            // waiting on the debounce does not change which list is paged.
            if (fragment.query.isNullOrEmpty()) fragment.loadTrending()
            else fragment.searchGifs(fragment.query)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ChatExtrasInputView.Listener) listener = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates with the fragment's own layoutInflater and attaches nothing to container; the
        // returned root is attached by the framework.
        binding = ChatInputExtrasGifFragmentBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        AppUtils.hideKeyboard(null, requireActivity())
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // Debounce longer queries; shorter ones reload at once
                handler.removeCallbacks(reloadRunnable)
                // For example, typing "cats" waits 300 ms and each further keystroke restarts the
                // wait, while "ca" reloads on the next main-loop pass.
                if (s.length >= 3) {
                    handler.postDelayed(reloadRunnable, 300)
                } else {
                    handler.post(reloadRunnable)
                }
                // The attribution is visible only while the field is empty.
                val hasText = s.isNotEmpty()
                if (hasText) binding.giphyAttribution.visibility = View.GONE
                else binding.giphyAttribution.visibility = View.VISIBLE
            }
        })
        binding.gifs.addItemDecoration(GridSpacingDecoration(4, 2))
        val layoutManager: GridLayoutManager = GridLayoutManager(requireContext(), 2)
        binding.gifs.layoutManager = layoutManager
        // Created after the layout manager is set, because the paging listener is built around
        // that same GridLayoutManager.
        pagingScrollListener = GifPagingListener(layoutManager, this)
        binding.gifs.addOnScrollListener(pagingScrollListener)
        binding.gifs.adapter = adapter
        // First load: query is still null and page is 0, so this fetches the first trending page.
        loadTrending()
    }
}
