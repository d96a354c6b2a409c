/*
 * Inflates a single-title layout into this view and then applies any title text and color read
 * from the XML attributes; setText and getText later act on the same cached TextView.
 */
package com.beldetix.flom.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldetix.flom.messenger.R;

/**
 * Heading whose text and color can be set from XML through R.styleable.SectionTitle.
 */
public class SectionTitle extends ConstraintLayout{

    private TextView titleView;

    public SectionTitle(Context context) {
        super(context);
        // There is no attribute set here, so init keeps the layout's own text and color.
        init(context, null, -1);
    }

    public SectionTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, -1);
    }

    public void init(Context context, AttributeSet attrs, int defStyleAttr) {
        View parentView = inflate(context, R.layout.view_section_title, this);
        titleView = parentView.findViewById(R.id.tv_section_title);
        if (attrs != null) {
            // Indices 0 and 1 below are positions in the R.styleable.SectionTitle array; null and
            // -1 mark an attribute left out, and in that case the layout value stays.
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SectionTitle, 0, 0);

            try {
                String title = typedArray.getString(0);
                int textColor = typedArray.getColor(1, -1);

                if (title != null) {
                    titleView.setText(title);
                }
                if(textColor != -1) {
                    titleView.setTextColor(textColor);
                }
            } catch (Exception e) {
            } finally {
                // Recycling in finally hands the TypedArray back even if reading a value throws.
                typedArray.recycle();
            }
        }
    }

    public void setText(String title) {
        titleView.setText(title);
    }

    public String getText() {
        return titleView.getText().toString();
    }
}
