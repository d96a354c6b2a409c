/*
 * Wraps an inflated row layout with a title, a value text, an icon and an arrow, and lets callers
 * switch between a normal and a required look and read or write the value text. The constructor
 * runs init, which inflates the layout into this view and caches the child views by id. Every
 * other method uses those cached fields, so they work only after construction.
 */
package com.beldetix.flom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.AppUtils;

import com.beldetix.flom.messenger.R;

public class SectionTextWithTitleIconAndArrow extends ConstraintLayout {

    private ImageView iconView;
    private TextView titleView;
    private TextView textView;
    private ImageView arrowView;
    private LinearLayoutCompat parentLayout;

    public SectionTextWithTitleIconAndArrow(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs, -1);
    }


    public void init(Context context, AttributeSet attrs, int defStyleAttr) {
        View parentView  = inflate(context, R.layout.view_text_with_title_arrow_icon, this);
        titleView = parentView.findViewById(R.id.tvTitle);
        textView = parentView.findViewById(R.id.tvText);
        arrowView = parentView.findViewById(R.id.arrow_right);
        iconView = parentView.findViewById(R.id.icon_image);
        parentLayout = parentView.findViewById(R.id.parent_background);

    }

    public void setDefaultStyle() {
        parentLayout.setBackgroundResource(R.drawable.edit_text_background_24_radius);
        // AppUtils.resolveThemeAttrId turns the theme attribute into a color resource id, so the
        // title color follows the current theme.
        int titleColorId = AppUtils.resolveThemeAttrId(getContext(), R.attr.textColorBlackWhite);
        titleView.setTextColor(getContext().getResources().getColor(titleColorId));
    }

    public void setContent(String title, String text, String hint) {
        titleView.setText(title);
        // A null text or hint leaves whatever the view already shows, so callers can update one
        // without clearing the other.
        if(text != null) {
            textView.setText(text);
        }
        if(hint != null) {
            textView.setHint(hint);
        }
    }

    public void setRequiredStyle() {
        parentLayout.setBackgroundResource(R.drawable.edit_text_required_background_24_radius);
        titleView.setTextColor(getContext().getResources().getColor(R.color.red_secondary));
    }
    /**
     * Returns only the entered text, not the hint, so a row that shows just a hint yields an empty
     * string.
     */
    public String getText() {
        return textView.getText().toString();
    }

    public void setText(String text) {
        textView.setText(text);
    }


}
