/*
 * Shows one sticker set as a four-column grid built in code. The search text may arrive before or
 * after the view exists. onCreateView reads the set from the arguments that newInstance stored,
 * then applies the saved search through filterStickers, which refills the shown list the grid
 * adapter reads from.
 */
package app.model

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils
import com.bumptech.glide.Glide
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.networking.models.StickerSetItemModel
import com.beldetix.flom.networking.models.StickerSetModel

/**
 * One page of the sticker picker: the stickers of one set in a grid. A tap hands the sticker and
 * its set's id to the hosting activity, if it is a Listener.
 */
class StickerSetFragment : BaseFragment() {

    interface Listener {
        fun onStickerSelected(model: StickerSetItemModel, packID: String)
    }

    private lateinit var stickerSet: StickerSetModel
    private val shown = ArrayList<StickerSetItemModel>()
    /**
     * The text is kept so that a filter requested before onCreateView is applied once the view is
     * built.
     */
    private var search = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        @Suppress("DEPRECATION")
        stickerSet = requireArguments().getParcelable(ARG_SET)!!
        val list = RecyclerView(requireContext())
        list.layoutManager = GridLayoutManager(requireContext(), 4)
        list.adapter = StickerGridAdapter()
        filterStickers(search)
        return list
    }

    /**
     * Shows only the stickers whose name contains the text, ignoring case; an empty text shows all.
     */
    fun filterStickers(search: String) {
        this.search = search
        // Before onCreateView the set is not loaded yet, so only the text is stored.
        if (!this::stickerSet.isInitialized) return
        shown.clear()
        // A set whose items are null leaves the grid empty. A search for "cat" keeps a sticker
        // named "Happy Cat".
        stickerSet.items?.filterTo(shown) { search.isEmpty() || it.name.contains(search, true) }
        (view as? RecyclerView)?.adapter?.notifyDataSetChanged()
    }

    private inner class StickerGridAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Cells are square, a quarter of the parent's width: a 1080 px parent gives 270 px
            // cells with 27 px padding. Before layout the width is 0, so the height falls back to
            // wrap content with no padding.
            val side = parent.width / 4
            val image = ImageView(parent.context)
            image.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                if (side > 0) side else ViewGroup.LayoutParams.WRAP_CONTENT)
            val pad = side / 10
            image.setPadding(pad, pad, pad, pad)
            return object : RecyclerView.ViewHolder(image) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = shown[position]
            val image = holder.itemView as ImageView
            Glide.with(image).load(AppUtils.getEmojiUrl(item.smallImage)).into(image)
            // If the hosting activity does not implement Listener, the tap is ignored.
            image.setOnClickListener { (activity as? Listener)?.onStickerSelected(item, stickerSet._id) }
        }

        override fun getItemCount(): Int = shown.size
    }

    companion object {
        private const val ARG_SET = "STICKER_SET"

        @JvmStatic
        fun newInstance(stickerSet: StickerSetModel): StickerSetFragment {
            return StickerSetFragment().apply {
                arguments = Bundle().apply { putParcelable(ARG_SET, stickerSet) }
            }
        }
    }
}
