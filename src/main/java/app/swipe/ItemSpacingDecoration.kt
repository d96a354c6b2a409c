package app.swipe

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils

class ItemSpacingDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A view without an adapter position yields -1, and -1 % 2 is -1, so it gets the
        // odd-position insets.
        val position = parent.getChildAdapterPosition(view)
        val space = AppUtils.dpToPx(4)

        // Add bottom space to all items
        val bottomSpace = AppUtils.dpToPx(24)
        outRect.top = 0
        outRect.bottom = bottomSpace
        outRect.left = space
        outRect.right = space

        // With 4dp insets, an even item followed by an odd one gets 8dp between them (4 right plus
        // 4 left) and none on their outer sides.
        if (position % 2 == 0) {
            // Reset left space for items at even positions
            outRect.left = 0
        } else {
            // Reset right space for items at odd positions
            outRect.right = 0
        }
    }
}
