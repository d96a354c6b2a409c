/*
 * Swipe callback for a RecyclerView that paints a red strip and a delete icon behind a row while
 * it is dragged sideways. A row counts as swiped only after it has moved most of its width. The
 * constructor resolves the colour, the icon and the icon's intrinsic size once, and onChildDraw
 * reuses them on every frame. Subclasses supply the remaining abstract ItemTouchHelper.Callback
 * methods.
 */
package app.swipe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.messenger.R;

public abstract class SwipeDeleteDecoration extends ItemTouchHelper.Callback {

    Context context;
    private final ColorDrawable background;
    private final int backgroundColor;
    private final Paint paint;
    private final Drawable deleteIcon;
    private final int iconWidth;
    private final int iconHeight;

    public SwipeDeleteDecoration(Context context) {
        this.context = context;
        background = new ColorDrawable();
        backgroundColor = ContextCompat.getColor(context, R.color.red_secondary);
        paint = new Paint();
        // CLEAR mode makes rectangles drawn with this paint erase canvas pixels instead of
        // painting them. The cancel path in onChildDraw uses this.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        deleteIcon = ContextCompat.getDrawable(this.context, R.drawable.ic_delete);
        iconWidth = deleteIcon.getIntrinsicWidth();
        iconHeight = deleteIcon.getIntrinsicHeight();
    }

    private void drawBackgroundRect(
            Canvas c,
            Float left,
            Float top,
            Float right,
            Float bottom) {

        c.drawRect(
                left,
                top,
                right,
                bottom,
                paint);
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        // ItemTouchHelper reads this as a fraction of the row width. On a 1000 px row, the row
        // must travel 700 px before a release counts as a swipe.
        return 0.7f;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View itemView = viewHolder.itemView;
        int itemHeight = itemView.getHeight();
        // A zero offset with no finger down means the row has settled back after an abandoned
        // swipe.
        boolean isCanceled = dX == 0f && !isCurrentlyActive;

        if (isCanceled) {
            // Clear the area the background was drawn on
            drawBackgroundRect(
                    c,
                    itemView.getLeft() + dX,
                    (float) itemView.getTop(),
                    (float) itemView.getLeft(),
                    (float) itemView.getBottom());
            // The base call still runs before the early return, so the row's offset is applied
            // even when no strip or icon is drawn.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            return;
        }

        background.setColor(backgroundColor);
        // The strip spans the area the row has uncovered on the side it moved away from, so its
        // size follows the swipe.
        background.setBounds(
                dX > 0 ? itemView.getLeft() : itemView.getRight() + (int) dX,
                itemView.getTop(),
                dX > 0 ? itemView.getLeft() + (int) dX : itemView.getRight(),
                itemView.getBottom());
        // For example, a row spanning 0 to 1080 swiped left by dX -300 gets strip bounds 780 to
        // 1080, and swiped right by 300 it gets 0 to 300.
        background.draw(c);

        // The icon is centred vertically, and the same gap is reused as its left margin. A 200 px
        // row with a 48 px icon gives top and left insets of 76 px.
        int deleteIconTop = itemView.getTop() + (itemHeight - iconHeight) / 2;
        int deleteIconMargin = (itemHeight - iconHeight) / 2;
        int deleteIconLeft = itemView.getLeft() + deleteIconMargin;
        int deleteIconRight = itemView.getLeft() + deleteIconMargin + iconWidth;
        int deleteIconBottom = deleteIconTop + iconHeight;


        deleteIcon.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom);
        deleteIcon.draw(c);

        // Drawing the strip and icon first, then calling the base class, lets the base class apply
        // dX and dY as the row's translation.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
