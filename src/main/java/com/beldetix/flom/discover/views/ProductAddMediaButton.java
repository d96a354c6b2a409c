/*
 * A frame layout that inflates a media tile with an image and a removable corner button. Callers
 * switch it between an add placeholder and a red error tint, and they control the remove button's
 * visibility and click handling. initViews must run first, as both constructors do, because every
 * other method uses the views it looks up.
 */
package com.beldetix.flom.discover.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.beldetix.flom.messenger.R;

public class ProductAddMediaButton extends FrameLayout {

    ImageView mediaImageView;

    CardView removeButtonCard;

    ImageView removeButtonImageView;

    public ProductAddMediaButton(Context context) {
        super(context);
        initViews(context, null, -1);
    }

    public ProductAddMediaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs, -1);
    }

    public void initViews(Context context, AttributeSet attrs, int defStyleRes) {

        // Inflating with this as the root attaches the layout to this frame, so the returned view
        // is this one and the lookups search its new children.
        View view = View.inflate(context, R.layout.item_product_add_media, this);
        mediaImageView = view.findViewById(R.id.iv_media);
        removeButtonImageView = view.findViewById(R.id.btn_remove);
        removeButtonCard = view.findViewById(R.id.cv_remove_btn);

    }

    public void setAddState() {
        // Clearing both tints first undoes any red set by setErrorState, so the plus icon and
        // green background show in their own colors. The remove button is hidden because an add
        // tile has nothing to remove.
        mediaImageView.setImageTintList(null);
        mediaImageView.setBackgroundTintList(null);
        mediaImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_add_media_plus));
        mediaImageView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.background_radius_10_green));
        removeButtonCard.setVisibility(GONE);
    }

    public void setErrorState() {
        mediaImageView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.red_secondary)));
        mediaImageView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.red_secondary)));
    }

    public ImageView getImageView() {
        return mediaImageView;
    }

    public int getRemoveButtonVisibility() {
        return removeButtonCard.getVisibility();
    }

    public void setOnRemoveClickListener(OnClickListener listener) {
        removeButtonImageView.setOnClickListener(listener);
    }

    public void setRemoveButtonVisibility(int i) {
        removeButtonCard.setVisibility(i);
    }
}
