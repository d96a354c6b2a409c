/*
 * Shows one image inside the rich-text editor with a delete button, two step buttons for its scale
 * and a loading overlay, and passes each user action to one optional callback. The current scale
 * lives in imageScale and moves one slot at a time along the fixed scaleSteps table. After each
 * move the button alphas are refreshed and the callback receives the new value. Until setCallback
 * is called, delete and image taps do nothing and scale taps change only local state.
 */
package com.beldetix.flom.rich_text;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldetix.flom.chat.models.FileModel;
import com.beldetix.flom.messenger.R;

public class RichTextImageView extends ConstraintLayout {

    /**
     * Ordered scale slots: index 0 holds -1 and the last slot holds 0.5, and stepping never leaves
     * this table.
     */
    private static final float[] scaleSteps = new float[]{-1f, 1f, 0.75f, 0.5f};
    public String localImagePath;
    public FileModel imageFileModel;
    ImageButton scaleUpButton, scaleDownButton;
    ProgressBar loadingProgressBar;
    View loadingArea;
    ImageView imageView;
    /**
     * Starts at 1, which is slot 1 of scaleSteps; indexOfScale treats any value not in the table
     * as slot 0.
     */
    public float imageScale = 1f;
    private RichTextImageCallback callback;

    public RichTextImageView(Context context) {
        super(context);
        initViews();
    }

    private void updateScaleButtons() {
        scaleUpButton.setAlpha(1f);
        scaleDownButton.setAlpha(1f);
        // Dims scaleUpButton at slot 0 and scaleDownButton at the last slot, the two ends where
        // that button's click no longer moves the scale. Both are reset to full alpha first, so an
        // earlier dimming is cleared.
        if (imageScale == scaleSteps[0]) {
            scaleUpButton.setAlpha(0.5f);
        } else if (imageScale == scaleSteps[scaleSteps.length - 1]) {
            scaleDownButton.setAlpha(0.5f);
        }
    }

    /**
     * Linear search by exact float equality. An unmatched scale falls back to 0, so from an
     * outside value the next step up lands on slot 1.
     */
    private int indexOfScale(float scale) {
        for (int i = 0; i < scaleSteps.length; i++) {
            if (scaleSteps[i] == scale) {
                return i;
            }
        }
        return 0;
    }

    private void scaleUp() {
        // Example: from 1 (slot 1) the next slot is 2, giving 0.75. From 0.5 the index would be 4,
        // which is out of range, so nothing changes or is reported.
        int nextIndex = indexOfScale(imageScale) + 1;
        if (nextIndex < scaleSteps.length) {
            imageScale = scaleSteps[nextIndex];
            updateScaleButtons();
            if (callback != null) {
                callback.onScaleChanged(this, imageScale);
            }
        }
    }

    private void scaleDown() {
        // Example: from 1 (slot 1) this moves to slot 0, value -1. From -1 the index would be -1,
        // so the call does nothing.
        int prevIndex = indexOfScale(imageScale) - 1;
        if (prevIndex >= 0) {
            imageScale = scaleSteps[prevIndex];
            updateScaleButtons();
            if (callback != null) {
                callback.onScaleChanged(this, imageScale);
            }
        }
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.rt_image_view, this);
        imageView = findViewById(R.id.rt_image_view);
        scaleUpButton = findViewById(R.id.rt_image_scale_up);
        scaleDownButton = findViewById(R.id.rt_image_scale_down);
        loadingArea = findViewById(R.id.loading_area);
        loadingProgressBar = findViewById(R.id.loading_progress_bar);
        // The loading overlay starts hidden; showLoading and hideLoading toggle it later.
        loadingArea.setVisibility(View.GONE);
        // The scale-up button steps toward slot 0 and the scale-down button steps toward the end
        // of the table, matching which button updateScaleButtons dims at each end.
        scaleUpButton.setOnClickListener(view -> scaleDown());
        scaleDownButton.setOnClickListener(v -> scaleUp());
        findViewById(R.id.rt_delete_image).setOnClickListener(v -> {
            if (callback != null) {
                callback.onDeleteClicked(this);
            }
        });

        imageView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onImageClicked(this);
            }
        });

    }

    public void setImageSize(float width, float height) {
        // The cast needs the image view's params to be RelativeLayout.LayoutParams, or it throws
        // ClassCastException. Sizes are truncated to whole pixels, so 120.9 becomes 120.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = (int) width;
        layoutParams.height = (int) height;
        imageView.setLayoutParams(layoutParams);
    }

    public void hideControls() {
        // Removes the delete button and the whole container that holds the scale-up button,
        // leaving only the image.
        findViewById(R.id.rt_delete_image).setVisibility(View.GONE);
        ((View) scaleUpButton.getParent()).setVisibility(View.GONE);
    }

    public void hideLoading() {
        loadingArea.setVisibility(View.GONE);
    }

    public void showLoading() {
        loadingArea.setVisibility(View.VISIBLE);
    }

    public void setCallback(RichTextImageCallback callback) {
        this.callback = callback;
    }

    public interface RichTextImageCallback {
        void onDeleteClicked(RichTextImageView me);

        void onScaleChanged(RichTextImageView me, float scale);

        void onImageClicked(RichTextImageView me);
    }
}
