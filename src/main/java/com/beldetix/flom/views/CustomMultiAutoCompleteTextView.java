/*
 * A multi-token autocomplete text view that applies the latoFontForCustomViews text appearance
 * right after XML inflation, so that style's attributes override the layout's.
 */
package com.beldetix.flom.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

import com.beldetix.flom.messenger.R;

public class CustomMultiAutoCompleteTextView extends AppCompatMultiAutoCompleteTextView {

    public CustomMultiAutoCompleteTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        applyLatoFont();
    }

    private void applyLatoFont(){
        setTextAppearance(getContext(), R.style.latoFontForCustomViews);
    }

}
