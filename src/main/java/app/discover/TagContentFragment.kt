/*
 * Shows a two-column grid of content items that carry one hashtag and belong to one content type,
 * loading them page by page from the server. The type and tag arrive through the fragment
 * arguments set by create and are read in onCreate. Each view creation and each resume requests
 * page 1 again. loadPage fills the adapter and updates the paging state (page, loading,
 * endReached), and the scroll listener reads that state before asking for the next page.
 */
package app.discover

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.GetUserContentResponse
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import app.discover3.ProductListAdapter2
import app.ui.EndlessScrollListener
import app.ui.binding.TagPagerContentBinding
import app.util.SimpleTextWatcher
import retrofit2.Call
import retrofit2.Response

class TagContentFragment : Fragment() {

    /**
     * typeId is the number sent to the server as the content type filter, so the declaration order
     * here does not matter; only the ids do.
     */
    enum class ContentType(val typeId: Int) {
        EXPO(2),
        VIDEO(1),
        MARKET(5),
        AUDIO(3),
        TEXT_STORY(4),
    }

    private lateinit var contentType: ContentType
    private lateinit var hashtag: String
    private lateinit var binding: TagPagerContentBinding
    /**
     * Next page to request. Set back to 1 on resume and moved forward only by a successful
     * response that has more data.
     */
    private var page: Int = 1
    private var loading: Boolean = false
    private var endReached: Boolean = false
    private lateinit var pagingScrollListener: EndlessScrollListener
    private lateinit var adapter: ProductListAdapter2
    private lateinit var textWatcher: TextWatcher
    /**
     * Bound to the main looper, so searchRunnable always runs on the UI thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    private val searchRunnable = Runnable {
        reloadCurrentPage()
    }

    private fun reloadCurrentPage() {
        loadPage(page, hashtag)
    }

    companion object ContentFactory {
        /**
         * Stores the type as a Serializable under "content-type" and the tag under "tag"; onCreate
         * reads them back with the same keys.
         */
        fun create(contentType: ContentType, hashtag: String): TagContentFragment {
            return TagContentFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("content-type", contentType)
                    putString("tag", hashtag)
                }
            }
        }
    }

    /**
     * The page parameter shadows the field, so the callback has to name the fragment explicitly to
     * change the field.
     */
    private fun loadPage(page: Int, hashtag: String) {
        loading = true
        val service = RetrofitServices.getRetrofitV1Service()
        val req = service.getUserContentByTag(
            contentType.typeId.toString(),
            "3",
            page.toString(),
            hashtag,
            RequestHeaders.getHeaders(activity)
        )
        // Both outcomes clear loading. On success, page 1 replaces the list and any other page
        // appends to it. For example, if page 1 succeeds with hasNext, the field becomes 2 and the
        // next scroll loads page 2. A null body leaves the adapter and the empty label unchanged.
        req.enqueue(object :
            BaseResponseCallback<GetUserContentResponse>(activity, false, false) {
            override fun onCustomFailed(
                call: Call<GetUserContentResponse>?,
                response: Response<GetUserContentResponse>?
            ) {
                super.onCustomFailed(call, response)
                loading = false
            }

            override fun onCustomSuccess(
                call: Call<GetUserContentResponse>?,
                response: Response<GetUserContentResponse>?
            ) {
                super.onCustomSuccess(call, response)
                loading = false

                val data = response?.body()?.data
                if (data != null) {
                    if (page == 1) {
                        adapter.setData(data.products)
                    } else
                        adapter.addData(data.products)
                    if (data.hasNext) {
                        this@TagContentFragment.page = page + 1
                    } else
                        endReached = true
                    loading = false

                    // Checks the adapter's total after the replace or append, so the empty label
                    // appears only when there are no items at all.
                    if (adapter.itemCount == 0) {
                        binding.listEmpty.visibility = View.VISIBLE
                    } else {
                        binding.listEmpty.visibility = View.GONE
                    }
                }

            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If arguments are missing, the lateinit fields stay unset and later access throws. A
        // missing tag throws here because of the non-null assertion.
        arguments?.let {
            contentType = it.getSerializable("content-type") as ContentType
            hashtag = it.getString("tag")!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = TagPagerContentBinding.inflate(layoutInflater)
        val layoutManager = GridLayoutManager(context, 2)
        binding.contentList.layoutManager = layoutManager

        val activity = requireActivity()
        adapter = ProductListAdapter2(activity, contentType.typeId)
        binding.contentList.adapter = adapter

        // Reports endReached and loading to the listener. When it asks for more, the request uses
        // the page field already advanced by the last success.
        pagingScrollListener = object : EndlessScrollListener(layoutManager) {
            override fun isLastPage(): Boolean {
                return endReached
            }

            override fun isLoading(): Boolean {
                return loading
            }

            override fun loadNextPage() {
                loadPage(page, hashtag)
            }
        }

        textWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // Cancels any pending reload first, so only the last change in a burst triggers
                // one. Non-empty text waits 300 ms and empty text reloads at once.
                handler.removeCallbacks(searchRunnable)
                if (s.length >= 1) {
                    handler.postDelayed(searchRunnable, 300)
                } else {
                    handler.post(searchRunnable)
                }
            }
        }
        return binding.root
    }

    override fun onPause() {
        // Detached while paused and attached again in onResume, so the listener is never added
        // twice and no paging happens off screen.
        binding.contentList.removeOnScrollListener(pagingScrollListener)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.contentList.addOnScrollListener(pagingScrollListener)
        page = 1
        loadPage(1, hashtag)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Chooses the empty-list message for the content type. The when covers every ContentType
        // value.
        when (contentType) {

            ContentType.VIDEO -> {
                binding.listEmpty.text = getString(R.string.no_videos_with_hashtag_yet)
            }
            ContentType.EXPO -> {
                binding.listEmpty.text = getString(R.string.no_expos_with_hashtag_yet)
            }
            ContentType.AUDIO -> {
                binding.listEmpty.text = getString(R.string.no_podcasts_with_hashtag_yet)
            }
            ContentType.TEXT_STORY -> {
                binding.listEmpty.text = getString(R.string.no_tex_stories_with_hashtag_yet)
            }
            ContentType.MARKET -> {
                binding.listEmpty.text = getString(R.string.no_products_with_hashtag_yet)
            }
        }
        loadPage(1, hashtag)
    }
}
