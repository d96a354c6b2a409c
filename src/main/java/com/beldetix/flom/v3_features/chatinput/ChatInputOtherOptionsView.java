/*
 * Inflates a panel of option buttons and forwards each tap to an OptionListener: the back icon
 * calls onCancel, and the media, camera, location, contact, file and gifts buttons each call
 * onOptionSelected with their own Option value.
 */
package com.beldetix.flom.v3_features.chatinput;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ChatInputOtherOptionsView extends ConstraintLayout {

    /**
     * Must be set through setListener before any button is tapped, because each click handler
     * calls it directly with no null check.
     */
    private OptionListener listener;

    public ChatInputOtherOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(com.beldetix.flom.messenger.R.layout.include_chat_input_other_view, this, true);
        bindOptionButtons();
    }

    public void setListener(OptionListener listener) {
        this.listener = listener;
    }


    /**
     * Each button maps to a fixed Option; camera_button sends OPTION_CAMERA, not
     * OPTION_CAMERA_PHOTO or OPTION_CAMERA_VIDEO.
     */
    private void bindOptionButtons() {
        findViewById(com.beldetix.flom.messenger.R.id.back_icon).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
            }
        });
        findViewById(com.beldetix.flom.messenger.R.id.media_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOptionSelected(Option.OPTION_MEDIA);
            }
        });
        findViewById(com.beldetix.flom.messenger.R.id.camera_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOptionSelected(Option.OPTION_CAMERA);
            }
        });
        findViewById(com.beldetix.flom.messenger.R.id.location_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOptionSelected(Option.OPTION_LOCATION);
            }
        });
        findViewById(com.beldetix.flom.messenger.R.id.contact_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOptionSelected(Option.OPTION_CONTACTS);
            }
        });
        findViewById(com.beldetix.flom.messenger.R.id.send_file_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOptionSelected(Option.OPTION_FILE);
            }
        });
        findViewById(com.beldetix.flom.messenger.R.id.gifts_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOptionSelected(Option.OPTION_GIFTS);
            }
        });
    }

    /**
     * Values delivered to OptionListener.onOptionSelected; the listener decides what each one
     * opens.
     */
    public enum Option {
        OPTION_MEDIA, OPTION_CAMERA_PHOTO, OPTION_CAMERA_VIDEO, OPTION_FILE, OPTION_CONTACTS, OPTION_LOCATION, OPTION_GIFTS, OPTION_CAMERA
    }

    /**
     * Implemented by the host: onOptionSelected receives the chosen Option and onCancel follows a
     * tap on the back icon.
     */
    public interface OptionListener {
        void onOptionSelected(Option option);

        void onCancel();
    }
}
