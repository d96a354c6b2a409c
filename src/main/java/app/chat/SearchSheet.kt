/*
 * A searchable list in a bottom sheet. The caller supplies a SearchAdapter, a title and optionally
 * a layout, and the sheet passes each edit of the search field to the adapter's filter. An empty
 * field sends filter(null) and hides the clear button, while any other text is sent as is and
 * shows the button. Clearing, by the button or by clearSearch, empties the field and so runs
 * through the same watcher. Nothing is filtered until setAdapter has been called.
 */
package app.chat

import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.BottomSheetRecyclerWithSearchBinding
import app.util.AppUtils
import app.util.SimpleTextWatcher
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.beldetix.flom.messenger.R
import com.beldetix.flom.views.BottomControls

class SearchSheet(context: Context) : BottomSheetDialog(context, R.style.BottomSheetDialog) {
    private val binding = BottomSheetRecyclerWithSearchBinding.inflate(LayoutInflater.from(context))
    private val gridLayoutManager = GridLayoutManager(context, 2)
    private val linearLayoutManager = LinearLayoutManager(context)
    private val itemDecoration = ItemSpacingDecoration()
    init {

        setContentView(binding.root)         //set your content view with your inflated layout
        setCancelable(true)  //users can just swipe down to dismiss for example
        setDismissWithAnimation(true)
        getBehavior().apply {  setPeekHeight(context.resources.displayMetrics.heightPixels) }

        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter(){
            override fun onBackBottomButton() {
                super.onBackBottomButton()
                dismiss()
            }
        })

        binding.searchEdit.addTextChangedListener(object : SimpleTextWatcher(){
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // Null and empty text both mean no keyword, so the adapter receives null rather
                // than an empty string.
                if(s == null || s.isEmpty()){
                    binding.cancelButton.visibility = View.GONE
                    if(binding.itemsRecycler.adapter != null){
                        (binding.itemsRecycler.adapter as SearchAdapter).filter(null)
                    }
                }else{
                    binding.cancelButton.visibility = View.VISIBLE
                    if(binding.itemsRecycler.adapter != null){
                        (binding.itemsRecycler.adapter as SearchAdapter).filter(s.toString())
                    }
                }
            }
        })

        binding.cancelButton.setOnClickListener { onClearClicked(it) }
    }

    private fun onClearClicked(view: View) {
        binding.searchEdit.text.clear()
    }

    /**
     * Written for two columns: each cell gets 12 dp below, 6 dp on its inner side and 12 dp on its
     * outer side, so the 6 plus 6 dp gap between columns matches the outer margins. Example:
     * position 4 is even, giving left 12 dp and right 6 dp, while position 5 gets left 6 dp and
     * right 12 dp.
     */
    class ItemSpacingDecoration() : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // This can be RecyclerView.NO_POSITION (-1) for a view being removed; -1 % 2 is -1, so
            // such a view takes the right-column branch.
            val position = parent.getChildAdapterPosition(view)
            val spacingTop = AppUtils.dpToPx(12)
            val spacingHorizontal = AppUtils.dpToPx(6)
            val spacingBottom = AppUtils.dpToPx(12)
            outRect.top = 0
            outRect.bottom = spacingBottom
            outRect.left = spacingHorizontal
            outRect.right = spacingHorizontal

            if (position % 2 == 0) {
                // Even positions (left column)
                outRect.left = spacingTop
            } else {
                // Odd positions (right column)
                outRect.right = spacingTop
            }
        }
    }

    fun addScrollListener( onScrollListener: RecyclerView.OnScrollListener ){
        binding.itemsRecycler.addOnScrollListener( onScrollListener )
    }

    fun setTitle(title: String){
        binding.sectionTitle.setText(title)
    }

    fun clearSearch(){
        binding.searchEdit.text.clear()
    }

    fun setAdapter(adapter: SearchAdapter){
        binding.itemsRecycler.adapter = adapter
    }

    /**
     * Pairs the two-column grid with the spacing decoration written for it.
     */
    fun useGridLayout(){
        binding.itemsRecycler.layoutManager = gridLayoutManager
        binding.itemsRecycler.addItemDecoration(itemDecoration)
    }

    /**
     * A null decoration leaves the current decorations unchanged; a given one is added alongside
     * any already present.
     */
    fun setLayoutManagerWithDecoration(
        manager: GridLayoutManager,
        decoration: RecyclerView.ItemDecoration?
    ){
        binding.itemsRecycler.layoutManager = manager
        decoration?.let {
            binding.itemsRecycler.addItemDecoration(it)
        }
    }

    /**
     * The contract setAdapter relies on: filter receives the keyword, or null when there is none,
     * and each view holder binds one item passed as Any.
     */
    abstract class SearchAdapter: RecyclerView.Adapter<SearchAdapter.SearchViewHolder>(){
        abstract class SearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
            abstract fun bind(data: Any)
        }
        abstract  fun filter(keyword: String?)
    }

}
