/*
 * Inflates a title-plus-arrow layout, applies optional XML attributes once in init, and offers
 * runtime setters for the title and the arrow color. Both arrow setters reload the default
 * right-arrow drawable before tinting, so they replace any icon chosen in XML. Call them only
 * after construction, once init has cached the two child views.
 */
package com.beldetix.flom.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.beldetix.flom.messenger.R;

/**
 * Heading with a trailing arrow. The title, its color, the arrow icon and bold can come from XML
 * through R.styleable.SectionTitleWithArrow.
 */
public class SectionTitleWithArrow extends ConstraintLayout {

    private TextView titleView;
    private ImageView arrowView;

    public SectionTitleWithArrow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, -1);
    }

    /**
     * The attribute is resolved with references followed, and its resourceId is then read as a
     * color resource, so it must point at a color resource rather than hold a raw color value.
     */
    public void tintArrowFromAttr(int attrIc) {
        arrowView.setImageResource(R.drawable.ic_arrow_right_24px);
        TypedValue value = new TypedValue();
        getContext().getTheme().resolveAttribute(attrIc, value, true);
        arrowView.setColorFilter(ContextCompat.getColor(getContext(), value.resourceId));
    }

    /**
     * Takes an already resolved ARGB color, not a resource id as tintArrowFromAttr does.
     */
    public void setArrowColor(int resolvedColor) {
        arrowView.setImageResource(R.drawable.ic_arrow_right_24px);
        arrowView.setColorFilter(resolvedColor);
    }

    public void setTitleColor(int resolvedColor) {
        titleView.setTextColor(resolvedColor);
    }

    public void init(Context context, AttributeSet attrs, int defStyleAttr) {
        View pv = inflate(context, R.layout.view_section_title_with_arrow, this);
        titleView = pv.findViewById(R.id.tv_title);
        arrowView = pv.findViewById(R.id.iv_arrow);

        if (attrs != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SectionTitleWithArrow, 0, 0);

            try {
                // Indices are positions in the R.styleable.SectionTitleWithArrow array: 0 is the
                // bold flag, 1 the arrow drawable, 2 the title and 3 the title color; null, -1 and
                // false mean not set.
                String title = typedArray.getString(2);
                int titleColor = typedArray.getColor(3, -1);
                int arrowIcon = typedArray.getResourceId(1, -1);
                boolean bold = typedArray.getBoolean(0, false);

                if (title != null) {
                    titleView.setText(title);
                }
                if (titleColor != -1) {
                    titleView.setTextColor(titleColor);
                }
                if (arrowIcon != -1) {
                    arrowView.setImageDrawable(ContextCompat.getDrawable(context, arrowIcon));
                }
                if (bold) {
                    // Keeps the current font family and only adds the bold style.
                    titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
                }
            } catch (Exception e) {
            } finally {
                typedArray.recycle();
            }
        }
    }

    public void setText(String title) {
        titleView.setText(title);
    }
}
