/*
 * A button that applies the latoFontForCustomViews text appearance right after XML inflation, so
 * that style's attributes win over the same ones set in the layout.
 */
package com.beldetix.flom.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.beldetix.flom.messenger.R;

public class CustomButton extends AppCompatButton {

    public CustomButton(Context context, AttributeSet attrs){
        super(context, attrs);
        applyLatoFont();
    }

    private void applyLatoFont(){
        setTextAppearance(getContext(), R.style.latoFontForCustomViews);
    }

}
