/*
 * Shows pages of super-bless packets in a ViewPager2 with an indicator and loads them page by page
 * from the v1 API. loadSuperBlessPackets fetches the page numbered by page, starting at 1. The
 * first response builds the BlessPacketPagerAdapter; later responses append to it. The page-change
 * callback is registered only between onResume and onPause, and it requests the next page when the
 * pager reaches the last item and hasNext is set. Text in the search field sends searchFlomojis,
 * whose results are regrouped into pages of eight and shown through the same adapter; tapping a
 * packet forwards it to the host listener.
 */
package chat.picker

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.adapters2.BlessPacketPagerAdapter
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import app.ui.binding.ChatInputExtrasFlomojiFragmentBinding
import app.util.SimpleTextWatcher
import com.beldetix.flom.networking.models.GetSuperBlessPacketsResponse
import com.beldetix.flom.networking.models.SearchFlomojiResponse
import com.beldetix.flom.networking.models.SuperBlessPacket
import com.beldetix.flom.payment.fragments.SuperBlessFragment.OnBlessPacketClickListener
import com.beldetix.flom.v3_features.chatinput.extras.ChatExtrasInputView
import retrofit2.Call
import retrofit2.Response
import ui.widget.BlessingView

class SuperBlessFragment : Fragment() {
    private lateinit var binding: ChatInputExtrasFlomojiFragmentBinding

    /**
     * Null until the first page arrives; search results that come back before then are not shown.
     */
    var adapter: BlessPacketPagerAdapter? = null
    /**
     * Taken from the most recent successful page response.
     */
    var hasNext = false
    /**
     * One-based; the scroll callback increments it before requesting, and it is not decremented if
     * that request fails.
     */
    var page = 1
    /**
     * True from the start of a page request until its success or failure callback, so repeated
     * scroll events cannot start a second request.
     */
    private var pageRequestPending = false
    /**
     * Also true whenever the search field holds text, which stops paging the full list while
     * search results are displayed.
     */
    var loading = false
    var listener: ChatExtrasInputView.Listener? = null
        /**
         * Written only in onAttach, and only when the host implements the listener interface.
         */
        private set

    private val pageChangeCallback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            // onPageScrolled fires many times during a swipe. Example: with 3 items, position 2
            // satisfies 2 >= 3 - 1, so page 2 is requested once, if hasNext is set.
            if (!loading && !pageRequestPending && adapter != null && position >= adapter!!.getItemCount() - 1 && hasNext) {
                page++
                loadSuperBlessPackets()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ChatExtrasInputView.Listener)
            listener = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ChatInputExtrasFlomojiFragmentBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Scroll-driven loading runs only while the fragment is resumed; onPause removes the
        // callback.
        binding.emojiPager.registerOnPageChangeCallback(pageChangeCallback)
    }

    override fun onPause() {
        super.onPause()
        binding.emojiPager.unregisterOnPageChangeCallback(pageChangeCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loads page 1 before the search watcher is attached.
        loadSuperBlessPackets()
        binding.searchField.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                val query = s.toString()
                // Empty text only re-enables paging.
                if (query.isEmpty()) {
                    loading = false
                } else {
                    // Each non-empty edit sends its own search request; there is no debounce here.
                    loading = true
                    searchFlomojis(query)
                }
            }
        })
    }

    fun loadSuperBlessPackets() {
        pageRequestPending = true
        RetrofitServices.getRetrofitV1Service().getSuperBlessPackets("1", page, RequestHeaders.getHeaders(requireActivity())).enqueue(object : BaseResponseCallback<GetSuperBlessPacketsResponse?>(requireActivity(), true, false) {
            override fun onCustomSuccess(call: Call<GetSuperBlessPacketsResponse?>?, apiResponse: Response<GetSuperBlessPacketsResponse?>?) {
                super.onCustomSuccess(call, apiResponse)
                // Cleared before the null checks, so an empty body does not block later page
                // requests.
                pageRequestPending = false
                if (apiResponse == null || apiResponse.body()?.data == null) return
                val response = apiResponse.body()?.data
                // hasNext is updated even when the packets list is null.
                hasNext = response!!.hasNext

                val packets = response.packets
                if (packets != null) {
                    // Page 1 creates a new adapter and rebinds the indicator to the pager; later
                    // pages append to the existing adapter.
                    if (page == 1) {
                        adapter = BlessPacketPagerAdapter(packets, superBlessListener, this@SuperBlessFragment)
                        binding.emojiPager.setAdapter(adapter)
                        binding.emojiIndicator.setViewPager(binding.emojiPager)
                    } else {
                        adapter?.appendPackets(packets)
                    }
                }
            }

            override fun onCustomFailed(call: Call<GetSuperBlessPacketsResponse?>?, apiResponse: Response<GetSuperBlessPacketsResponse?>?) {
                super.onCustomFailed(call, apiResponse)
                pageRequestPending = false
            }
        })
    }

    fun searchFlomojis(query: String) {
        RetrofitServices.getRetrofitV1Service().searchFlomojis(query, RequestHeaders.getHeaders(requireActivity())).enqueue(object : BaseResponseCallback<SearchFlomojiResponse?>(requireActivity(), false, true) {
            override fun onCustomSuccess(call: Call<SearchFlomojiResponse?>?, apiResponse: Response<SearchFlomojiResponse?>?) {
                super.onCustomSuccess(call, apiResponse)
                if (apiResponse == null || apiResponse.body() == null) return
                val flomojis = apiResponse.body()?.data
                if (flomojis != null) {
                    // Group the results into pages of eight for the pager
                    val pages = ArrayList<ArrayList<SuperBlessPacket>>()
                    // Example: 19 results split into pages of 8, 8 and 3 items.
                    val chunks = flomojis.flomojis.chunked(8)
                    for (innerList in chunks) {
                        pages.add(ArrayList(innerList))
                    }
                    adapter?.let {
                        it.setDisplayedPackets(pages)
                    }
                }
            }

            override fun onCustomFailed(call: Call<SearchFlomojiResponse?>?, apiResponse: Response<SearchFlomojiResponse?>?) {
                super.onCustomFailed(call, apiResponse)
            }
        })
    }

    /**
     * Passed into each adapter created for page 1. It forwards the tapped packet to the host and
     * does not use the BlessingView.
     */
    val superBlessListener: OnBlessPacketClickListener = object : OnBlessPacketClickListener {
        override fun onBlessPacketClick(blessPacket: SuperBlessPacket, superBlessView: BlessingView) {
            listener?.onSuperBless(blessPacket)
        }
    }

}
