/*
 * Inflates the dots-space layout into this view and keeps the dots holder row, with dotsIndex
 * starting at -1.
 */
package com.beldetix.flom.rich_text;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldetix.flom.messenger.R;

public class DotsSpaceView extends ConstraintLayout {
    LinearLayout dotsHolder;
    int dotsIndex = -1;

    public DotsSpaceView(Context context) {
        super(context);
        initViews();
    }

    private void initViews(){
        View.inflate(getContext(), R.layout.rt_dots_space_view, this);
        dotsHolder = findViewById(R.id.rt_dots_holder);
    }
}
