/*
 * An edit text that applies the latoFontForCustomViews text appearance right after XML inflation,
 * so that style's attributes win over the same ones in the layout.
 */
package com.beldetix.flom.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.beldetix.flom.messenger.R;

public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context, AttributeSet attrs){
        super(context, attrs);
        applyLatoFont();
    }

    private void applyLatoFont(){
        setTextAppearance(getContext(), R.style.latoFontForCustomViews);
    }

}
