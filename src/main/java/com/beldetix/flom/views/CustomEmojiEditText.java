/*
 * An emoji edit text that applies the latoFontForCustomViews text appearance after inflation and
 * reports cursor and selection moves to one optional listener, passing itself plus the new start
 * and end.
 */
package com.beldetix.flom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.beldetix.flom.messenger.R;
import com.vanniktech.emoji.EmojiEditText;

public class CustomEmojiEditText extends EmojiEditText {

    public interface OnSelectionChangedListener {
        void onSelectionChanged(EditText text, int selStart, int selEnd);
    }

    /**
     * Holds a single listener, so a second setOnSelectionChanged replaces the first, and passing
     * null stops the reports.
     */
    private OnSelectionChangedListener selectionListener;

    public CustomEmojiEditText(Context context, AttributeSet attrs){
        super(context, attrs);
        applyLatoFont();
    }

    private void applyLatoFont(){
        setTextAppearance(getContext(), R.style.latoFontForCustomViews);
    }

    public OnSelectionChangedListener getOnSelectionChanged() {
        return selectionListener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if(selectionListener != null)
            selectionListener.onSelectionChanged(this, selStart, selEnd);
    }

    public void setOnSelectionChanged(OnSelectionChangedListener selectionListener){
        this.selectionListener = selectionListener;
    }
}
