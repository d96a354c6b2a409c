/*
 * Draws section headers over a RecyclerView. getItemOffsets reserves topOffset pixels above the
 * rows the HeaderTextProvider marks as section starts. Each onDrawOver pass inflates and measures
 * one header view, then for every visible child asks the provider for a title, sets it on that
 * view and draws it above the child where the title changes or a header position is reported.
 * Because one view is reused, its text and the firstOtherContact visibility at draw time are those
 * of the row being drawn.
 */
package app.recents;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.messenger.R;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    private final boolean reverse;
    private final HeaderTextProvider textProvider;
    private final int topOffset;
    private View headerView;
    private TextView headerNameView;
    private TextView firstOtherContactView;


    public StickyHeaderDecoration(int topOffset, boolean reverse, HeaderTextProvider textProvider) {
        this.topOffset = topOffset;
        this.reverse = reverse;
        this.textProvider = textProvider;
    }

    /**
     * Translates the canvas so the header sits directly above the child. In reverse mode the
     * offset is clamped at 0, which pins the header at the top: a child at top 20 with a header
     * height of 56 gives -36 normally but 0 in reverse.
     */
    private void drawHeader(Canvas c, View childView, View headerView) {
        c.save();
        if (reverse) {
            int top = childView.getTop() - headerView.getHeight();
            c.translate(0, Math.max(0, top));
        } else {
            c.translate(0, childView.getTop() - headerView.getHeight());
        }
        headerView.draw(c);
        c.restore();
    }

    /**
     * The inflated header is never attached to the view hierarchy, so it is measured and laid out
     * by hand. Width follows the parent's width minus horizontal padding under the header's layout
     * params, and height is unconstrained. It is laid out at the origin so that drawHeader can
     * place it by translation alone.
     */
    private void measureHeader(View view, ViewGroup parent) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(), view.getLayoutParams().width);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(), view.getLayoutParams().height);

        view.measure(childWidth, childHeight);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    private View createHeaderView(RecyclerView parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_with_recent_header, parent, false);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int childPosition = parent.getChildAdapterPosition(view);
        if (textProvider.isHeaderPosition(childPosition)) {
            outRect.top = topOffset;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // The header is inflated again on every draw pass, so each frame starts from a fresh view.
        headerView = createHeaderView(parent);

        headerNameView = headerView.findViewById(R.id.tv_header_name);
        firstOtherContactView = headerView.findViewById(R.id.first_other_contact);

        measureHeader(headerView, parent);
        CharSequence previousHeader = "";
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(child);
            // The provider also receives firstOtherContactView and may change it before its
            // visibility is set below.
            CharSequence title = textProvider.getHeaderText(position, firstOtherContactView);
            if (headerNameView != null)
                headerNameView.setText(title);

            // Compares against the literal title text, so the extra view appears only when the
            // provider returns exactly that string.
            if (title.equals("Other contacts")) {
                firstOtherContactView.setVisibility(View.VISIBLE);
            } else {
                firstOtherContactView.setVisibility(View.GONE);
            }

            // A header is drawn where the section title changes or a section starts
            if (!previousHeader.equals(title) || textProvider.isHeaderPosition(position)) {
                drawHeader(c, child, headerView);
                previousHeader = title;
            }
        }
    }

    public interface HeaderTextProvider {
        boolean isHeaderPosition(int position);

        CharSequence getHeaderText(int position, TextView firstOtherContactView);
    }

}
