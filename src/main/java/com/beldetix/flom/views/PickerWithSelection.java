/*
 * A picker row with a title, an optional selection text and a caret icon. Its initial text, title
 * style and selection visibility come from XML attributes. Callers can change the selection from a
 * String, a Spannable or a string resource, and can turn a red error color on or off across all
 * three parts.
 */
package com.beldetix.flom.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.Spannable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.beldetix.flom.messenger.R;

public class PickerWithSelection extends FrameLayout {

    private TextView titleView;
    private TextView selectionView;
    private ImageView caretView;

    /**
     * Defaults to NORMAL when the XML gives no style; init uses it only for the title.
     */
    private int textStyle = Typeface.NORMAL;

    public PickerWithSelection(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context, attrs, -1);
    }

    /**
     * Hides the selection without clearing its text; any later setSelection call makes it visible
     * again unless given null.
     */
    public void hideSelection(){
        selectionView.setVisibility(GONE);
    }

    public void init(Context context, AttributeSet attrs, int defStyle){
        View view = inflate(context, R.layout.view_picker_with_selection, this);
        titleView = view.findViewById(R.id.tv_title);
        selectionView = view.findViewById(R.id.tv_selection);
        caretView = view.findViewById(R.id.iv_arrow);

        if(attrs != null){
            // Both default style arguments are 0, so only the XML tag and the theme supply values;
            // attributes are read by their index in the styleable array.
            TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PickerWithSelection, 0, 0);
            try{
                String title = array.getString(4);
                String selection = array.getString(2);
                textStyle = array.getInt(0, textStyle);
                boolean hideSelection = array.getBoolean(1, false);

                // Keeps the current typeface and applies only the style flags, such as bold or
                // italic.
                titleView.setTypeface(titleView.getTypeface(), textStyle);

                if(title != null)
                    titleView.setText(title);

                // The String overload is used so a selection set in XML also makes the selection
                // view visible.
                if(selection != null)
                    setSelection(selection);

                // This runs after setSelection, so the flag hides the selection even when XML also
                // gave it text.
                if(hideSelection)
                    selectionView.setVisibility(GONE);

            }catch (Exception e){

            }finally {
                array.recycle();
            }

        }

    }

    /**
     * Turning the error off does not restore a saved color; it reads the theme's textColor
     * attribute and applies it to all three parts, so all three end up in that color.
     */
    public void applyErrorState(boolean error){
        if(error){
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.red_secondary));
            selectionView.setTextColor(ContextCompat.getColor(getContext(), R.color.red_secondary));
            caretView.setColorFilter(ContextCompat.getColor(getContext(), R.color.red_secondary), PorterDuff.Mode.SRC_IN);
        }
        else{
            TypedValue typedValue = new TypedValue();
            // With resolveRefs set to true, a reference to a color resource is followed, and data
            // holds the final color value.
            getContext().getTheme().resolveAttribute(R.attr.textColor, typedValue, true);
            int color = typedValue.data;
            titleView.setTextColor(color);
            selectionView.setTextColor(color);
            caretView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * GONE, not INVISIBLE, so the row's layout closes the caret's space.
     */
    public void setCaretVisible(boolean visible){
        caretView.setVisibility(visible? VISIBLE : GONE);
    }

    public void setSelection(String text){
        selectionView.setText(text);
        // A null text both clears and hides the selection; any other value, even an empty string,
        // shows it.
        selectionView.setVisibility(text == null? GONE : VISIBLE);
    }

    public void setTitle(String text){
        titleView.setText(text);
    }

    public void setSelection(Spannable spannable){
        // BufferType.SPANNABLE keeps the spans, so styled parts of the selection still render.
        selectionView.setText(spannable, TextView.BufferType.SPANNABLE);
        selectionView.setVisibility(spannable == null? GONE : VISIBLE);
    }

    /**
     * Takes a string resource id and always shows the selection, since a valid resource lookup
     * never yields a null text.
     */
    public void setSelection(int value) {
        selectionView.setText(getContext().getText(value));
        selectionView.setVisibility(VISIBLE);
    }

}
