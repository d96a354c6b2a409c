/*
 * A text view that applies the latoFontForCustomViews text appearance after construction, from
 * code or XML, so that style's attributes override any set earlier.
 */
package com.beldetix.flom.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.beldetix.flom.messenger.R;

public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context){
        super(context);
        applyLatoFont();
    }

    public CustomTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        applyLatoFont();
    }

    private void applyLatoFont(){
        setTextAppearance(getContext(), R.style.latoFontForCustomViews);
    }

}
