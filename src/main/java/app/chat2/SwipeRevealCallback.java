/*
 * The callback lets selectable message rows be dragged right without ever completing a swipe. A
 * touch listener on the RecyclerView records when the finger lifts, and convertToAbsoluteDirection
 * then reports no direction. onChildDraw moves the circle and icon with the drag up to a sixth of
 * the row width and holds the row at a quarter of it. When a row that passed the quarter mark is
 * drawn back at rest, the callback calls the adapter's onItemTapped for that row and gives haptic
 * feedback. thresholdReached and touchReleased carry state between these callbacks.
 */
package app.chat2;

import chat.viewholders.MessageViewHolder;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.models.Attributes;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.messenger.R;

import app.chat.adapter.MessageAdapter;

/**
 * A callback helper class to show an icon when users swipe to the right on a message item.
 */
public class SwipeRevealCallback extends ItemTouchHelper.Callback {
    private final MessageAdapter messageAdapter;
    private final Drawable icon;
    /**
     * The rectangle is reused every frame. It is the icon's bounds padded by 20 px, and only its
     * centre is used, to place the circle.
     */
    private final RectF iconBounds = new RectF();
    private final Paint circlePaint;

    /**
     * Set when the drag passes leftBound, and consumed when the row is next drawn at dX 0.
     */
    private boolean thresholdReached = false;
    /**
     * Written by the RecyclerView touch listener and cleared by convertToAbsoluteDirection.
     */
    private boolean touchReleased;

    public SwipeRevealCallback(MessageAdapter adapter) {
        this.messageAdapter = adapter;
        this.circlePaint = new Paint();
        this.circlePaint.setAntiAlias(true);
        this.circlePaint.setStyle(Paint.Style.FILL);
        this.circlePaint.setDither(true);
        this.circlePaint.setColor(ContextCompat.getColor(FlomApplication.getAppContext(), R.color.best_gray));
        // icon drawn behind the swiped item
        this.icon = ContextCompat.getDrawable(FlomApplication.getAppContext(), 2131233428);
    }

    /**
     * Returns false so the event still reaches the RecyclerView and ItemTouchHelper. The method
     * only records whether the latest action was an up or a cancel.
     */
    private boolean handleTouch (View v, MotionEvent event) {
        touchReleased = event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP;
        return false;
    }

    private void attachTouchListener(RecyclerView recyclerView) {
        // setOnTouchListener replaces any earlier listener, so calling this on every swipe frame
        // still leaves a single listener.
        recyclerView.setOnTouchListener(this::handleTouch);
    }

    /**
     * Left empty, without calling super, so the base class's selection handling does not run.
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        return super.getSwipeEscapeVelocity(defaultValue);
    }

    @Override
    public float getSwipeVelocityThreshold(float defaultValue) {
        return super.getSwipeVelocityThreshold(defaultValue);
    }

    /**
     * The cast requires every holder to be a MessageViewHolder. Non-selectable rows get no flags
     * and cannot be swiped.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        MessageViewHolder holder = (MessageViewHolder) viewHolder;
        if (holder.isSelectable())
            return makeFlag(ItemTouchHelper.ACTION_STATE_IDLE, ItemTouchHelper.RIGHT) | makeFlag(ItemTouchHelper.ACTION_STATE_SWIPE, ItemTouchHelper.RIGHT);
        else
            return 0;
    }

    /**
     * Dragging is disabled, so no move is ever accepted.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    /**
     * Left empty because the swipe is never allowed to complete. The tap action fires from
     * onChildDraw instead.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    // once the touch is released, report no direction so the swipe does not complete
    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        // Clearing the flag here lets the next gesture's direction lookup use the normal flags.
        if (touchReleased) {
            touchReleased = false;
            return 0;
        }
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        MessageViewHolder holder = (MessageViewHolder) viewHolder;
        // Rows carrying a receipt, request or transaction skip drawing, including super, so they
        // are neither moved nor decorated.
        Attributes attributes = messageAdapter.getData().get(viewHolder.getAdapterPosition()).attributes;
        if (attributes != null && (attributes.receipt != null || attributes.request != null || attributes.transaction != null))
            return;

        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE)
            attachTouchListener(recyclerView);
        // The base implementation translates the row by dX.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        if (dX != 0) {

            View itemView = viewHolder.itemView;

            // For a 1080 px wide row, leftBound is 270 and rightBound is 180. The icon stops at
            // 180, and the row is held at 270.
            int leftBound = itemView.getWidth() / 4;
            int rightBound = itemView.getWidth() / 6;


            // The date separator's height is left out so the icon centres on the message part.
            // With a 200 px row, a 40 px separator and a 48 px icon, the top is itemTop + 40 + (80
            // - 24) = itemTop + 96.
            int dateSeparatorHeight = 0;
            if (holder.getDateSeparatorView().getVisibility() == View.VISIBLE)
                dateSeparatorHeight = holder.getDateSeparatorView().getHeight();


            int iconTop = itemView.getTop() + dateSeparatorHeight + (int) ((itemView.getHeight() - dateSeparatorHeight) / 2.0f - icon.getIntrinsicHeight() / 2.0f);
            int iconBottom = iconTop + icon.getIntrinsicHeight();

            if (dX <= rightBound) { // lower than the right bound: move the icon along with the swipe

                // The icon's right edge tracks dX, so it slides out from the left edge. At dX 90
                // with rightBound 180, both alphas are (int)(255 * 0.5) = 127.
                int iconLeft = (int) dX - icon.getIntrinsicWidth();
                int iconRight = (int) dX;

                iconBounds.set(iconLeft - 20, iconTop - 20, iconRight + 20, iconBottom + 20);

                icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

                circlePaint.setAlpha((int) (255f * (dX / rightBound)));
                icon.setAlpha((int) (255f * (dX / rightBound)));

            } else { // above the right bound: snap the icon in place

                // The icon stays fixed at rightBound and fully opaque.
                int iconLeft = rightBound - icon.getIntrinsicWidth();
                int iconRight = rightBound;

                icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                iconBounds.set(iconLeft - 20, iconTop - 20, iconRight + 20, iconBottom + 20);

                icon.setAlpha(255);
                circlePaint.setAlpha(255);

            }

            // Below leftBound, the date separator is shifted by -dX so it appears to stay still.
            // While the finger is down, thresholdReached is cleared, so dragging back under the
            // bound cancels a pending tap.
            if (dX <= leftBound) {
                if (!touchReleased) { // keep the date view in place while the item moves
                    holder.getDateSeparatorView().setTranslationX(-dX);
                    if (isCurrentlyActive)
                        thresholdReached = false;
                }
            } else { // beyond the left bound: hold the item at the bound and keep the date view in place
                // The row is pinned at leftBound, overriding the dX translation super applied. The
                // separator is pinned by the same amount.
                thresholdReached = true;
                holder.itemView.setTranslationX(leftBound);
                holder.getDateSeparatorView().setTranslationX(-leftBound);
            }

            // The circle's radius is half the icon width plus 10, and it is centred on the same
            // point as the icon.
            c.drawCircle(iconBounds.centerX(), iconBounds.centerY(), icon.getIntrinsicWidth() / 2.0f + 10.0f, circlePaint);
            icon.draw(c);

        } else {

            // At dX 0 the row is at rest. The separator is reset, and a reached threshold fires
            // onItemTapped once before being cleared.
            holder.getDateSeparatorView().setTranslationX(0);
            if (thresholdReached) {
                messageAdapter.onItemTapped(viewHolder.getAdapterPosition());
                viewHolder.itemView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                thresholdReached = false;
            }

        }
    }
}
