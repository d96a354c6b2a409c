/*
 * A ConstraintLayout tile that inflates item_product_media into itself and shows one media item,
 * cropped to fill its image view, with a remove icon whose click action the caller supplies.
 */
package com.beldetix.flom.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.beldetix.flom.messenger.R;

public class AddProductMedia extends ConstraintLayout {

    private ImageView mediaView;
    private ImageView removeView;

    public AddProductMedia(Context context){
        super(context);
        init(context, null, -1);
    }

    public AddProductMedia(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context, attrs, -1);
    }

    /**
     * Loads a local content or file Uri; loadUrl runs the same Glide chain for a remote string,
     * and centerCrop scales the image to fill the view and trims the overflow.
     */
    public void loadUri(Uri uri){
        Glide.with(getContext())
                .load(uri)
                .centerCrop()
                .into(mediaView);
    }

    public void loadUrl(String url){
        Glide.with(getContext())
                .load(url)
                .centerCrop()
                .into(mediaView);
    }

    /**
     * Inflating with this as root attaches the layout as children, so the returned view is this
     * tile; both constructors run it first because the loaders and setOnRemoveClickListener use
     * the two fields it fills.
     */
    public void init(Context context, AttributeSet attrs, int defStyle){
        View view = inflate(context, R.layout.item_product_media, this);
        mediaView = view.findViewById(R.id.iv_media);
        removeView = view.findViewById(R.id.iv_remove_media);
    }

    public void setOnRemoveClickListener(OnClickListener listener){
        removeView.setOnClickListener(listener);
    }

}
