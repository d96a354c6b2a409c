/*
 * An image button whose getViewParent returns its parent cast to ViewGroup: null when detached,
 * and a ClassCastException if the parent is not a ViewGroup.
 */
package com.beldetix.flom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;

public class CustomImageButton extends AppCompatImageButton {

    public CustomImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewGroup getViewParent(){
        return (ViewGroup)getParent();
    }

}
