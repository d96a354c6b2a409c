/*
 * A horizontal option button that inflates component_option_button into itself, then reads
 * optional XML attributes to set its icon and label and to switch its look. After that, callers
 * can change the icon or text, or toggle a white color filter on the icon.
 */
package com.beldetix.flom.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.beldetix.flom.messenger.R;

/**
 * Option button with an icon and a label. The icon, text and flags can come from the XML
 * attributes in R.styleable.DiscoverOptionsButton.
 */
public class DiscoverOptionsButton extends LinearLayout {

    private ImageView iconView;
    private TextView textView;

    public DiscoverOptionsButton(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context, attrs, -1);
    }

    private void init(Context context, AttributeSet attrs, int defStyle){
        // Inflating with this as root makes the layout this button's children, so both field
        // lookups search within the button.
        View view = inflate(context, R.layout.component_option_button, this);
        iconView = view.findViewById(R.id.button_icon);
        textView = view.findViewById(R.id.button_text);

        if(attrs != null){
            // Both default style arguments are 0, so values come only from the XML tag and the
            // theme.
            TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DiscoverOptionsButton, 0 , 0);
            try{
                // Attributes are read by their index in the styleable array; -1 marks an absent
                // icon, so the icon the layout sets stays in place.
                Integer iconResId = array.getResourceId(0, -1);
                String text = array.getString(1);
                boolean iconTint = array.getBoolean(4, false);
                boolean titleStyle = array.getBoolean(3, false);

                if(iconResId != -1)
                    iconView.setImageDrawable(ContextCompat.getDrawable(context, iconResId));

                if(text != null)
                    textView.setText(text);

                if(iconTint)
                    textView.setVisibility(GONE);

                // applyTitleStyle is the same public method callers can use later, so XML and code
                // produce the same look.
                if(titleStyle)
                    applyTitleStyle();

            }catch(Exception e){

            }finally {
                // The finally block returns the TypedArray to the pool even when the reads fail.
                array.recycle();
            }
        }
    }

    /**
     * Removes whichever white filter applyWhiteIconTint or applyTitleStyle added.
     */
    public void clearIconTint(){
        iconView.clearColorFilter();
    }

    public void applyWhiteIconTint(){
        iconView.setColorFilter(ContextCompat.getColor(getContext(), R.color.white), PorterDuff.Mode.SRC_IN);
    }


    /**
     * Tints the icon white and switches the label to Subtitle1; the white text color is set after
     * the text appearance because that appearance carries its own color, which would replace it.
     */
    public void applyTitleStyle(){
        iconView.setColorFilter(ContextCompat.getColor(getContext(), R.color.white), PorterDuff.Mode.SRC_IN);
        // Before API 23, only the overload taking a Context exists.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            textView.setTextAppearance(getContext().getApplicationContext(), R.style.TextAppearance_Subtitle1);
        else
            textView.setTextAppearance(R.style.TextAppearance_Subtitle1);
        textView.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Returns the label as currently shown, whether it came from XML or from setText.
     */
    public String getText(){
        return textView.getText().toString();
    }

    public void setImageDrawable(Drawable drawable){
       iconView.setImageDrawable(drawable);
    }

    public void setImageResource(int resId){
        iconView.setImageResource(resId);
    }

    public void setText(String text){
        textView.setText(text);
    }

}
