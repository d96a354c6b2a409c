/*
 * Shows one page of emoji and sticker suggestions in a horizontal RecyclerView and forwards taps
 * to the host activity. newInstance packs the page, item size and active word into the arguments
 * bundle, and onCreate reads them back. setItems can later replace the page and word in place.
 * onViewCreated binds the list, picks a layout manager and creates the adapter, so a setItems call
 * made while no view exists only stores the data. Taps reach the listener only while the fragment
 * is attached to a context that implements SuggestionClickListener.
 */
package suggestion

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.PageEmojiFragmentViewBinding
import chatinput.SuggestionClickListener
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.networking.models.StickerSetItemModel
import text.script.ScriptRule

class EmojiPageFragment : BaseFragment() {
    private var page: EmojiAndStickerPage = EmojiAndStickerPage(items = ArrayList())
    private var adapter: SuggestionItemAdapter? = null
    /**
     * Cell width handed to SuggestionItemAdapter; 50 holds only until onCreate reads the "size"
     * argument.
     */
    private var size: Int = 50
    private var listener: SuggestionClickListener? = null
    /**
     * Sent along with every emoji or sticker tap so the listener knows which word the suggestion
     * is for.
     */
    private var activeWord: String = ""
    private lateinit var binding: PageEmojiFragmentViewBinding
    private var recyclerView: RecyclerView? = null

    fun getActiveWord(): String {
        return activeWord
    }

    /**
     * The page keeps the caller's list reference while the adapter copies it, and the layout is
     * chosen again because the sticker presence or item count may have changed.
     */
    fun setItems(items: ArrayList<Any>, activeWord: String) {
        this.page.items = items
        this.activeWord = activeWord
        adapter?.setData(items)
        // Update layout manager based on content
        updateLayoutManager()
    }

    /**
     * With stickers, the list becomes a two-row horizontal grid where a sticker fills a whole
     * column. Without stickers, 7 emojis give a two-row grid, while 6 or fewer stay in one row.
     */
    private fun updateLayoutManager() {
        // recyclerView is only set in onViewCreated, so calls made before that only store data.
        if (recyclerView == null) return

        if (page.hasStickers()) {
            // Use GridLayoutManager with span size based on item type
            val layoutManager = GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false)
            layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Reads page.items by position, so it depends on the page and the adapter
                    // holding the same list, which setItems and onViewCreated keep in step.
                    return when (page.items[position]) {
                        is StickerSetItemModel -> 2 // Stickers span both rows
                        else -> 1 // Emojis take one row
                    }
                }
            })
            recyclerView!!.layoutManager = layoutManager
        } else {
            if (page.items.size > 6) {
                // Two-row grid for larger pages
                val layoutManager = GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false)
                recyclerView!!.layoutManager = layoutManager
            } else {
                val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                recyclerView!!.layoutManager = layoutManager
            }
        }
    }

    companion object Factory {
        fun newInstance(emojiPage: EmojiAndStickerPage, size: Int, activeWord: String): EmojiPageFragment {
            val bundle = Bundle()
            // The page and each of its items must be serializable for these arguments to be saved.
            bundle.putSerializable("item", emojiPage)
            bundle.putInt("size", size)
            bundle.putString("activeWord", activeWord)
            val fragment = EmojiPageFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SuggestionClickListener) listener = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Replaces the empty default page with the one passed to newInstance.
            page = it.getSerializable("item") as EmojiAndStickerPage
            size = it.getInt("size")
            activeWord = it.getString("activeWord", "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = PageEmojiFragmentViewBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the listener means taps after detach go nowhere.
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = binding.emojiList
        // set up default layout manager based on content
        updateLayoutManager()
        // The callback dispatches on the item type; items that are neither stickers nor ScriptRule
        // emojis are ignored.
        adapter = SuggestionItemAdapter(size){
            listener?.apply {
                when(it){
                    is StickerSetItemModel ->{
                        this.onStickerClicked(it, activeWord)
                    }
                    is ScriptRule ->{
                        this.onEmojiClicked(it, activeWord)
                    }
                    else ->{

                    }
                }
            }
        }
        binding.emojiList.adapter = adapter
        // Fills the new adapter with whatever page is current at this point.
        adapter!!.setData(page.items)
    }
}
