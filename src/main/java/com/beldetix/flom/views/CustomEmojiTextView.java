/*
 * An emoji text view that applies the latoFontForCustomViews text appearance right after XML
 * inflation, so that style's attributes override the same ones in the layout.
 */
package com.beldetix.flom.views;

import android.content.Context;
import android.util.AttributeSet;

import com.beldetix.flom.messenger.R;
import com.vanniktech.emoji.EmojiTextView;

public class CustomEmojiTextView extends EmojiTextView {

    public CustomEmojiTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        applyLatoFont();
    }

    private void applyLatoFont(){
        setTextAppearance(getContext(), R.style.latoFontForCustomViews);
    }


}
