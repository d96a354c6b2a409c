/*
 * Builds the menu from the activity_settings layout: the bottom back button closes it, and each of
 * the three pickers starts its own settings activity on top, leaving this menu in the back stack
 * to return to.
 */
package com.beldetix.flom.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.PickerWithSelection;

/**
 * The settings menu that the More menu opens: each picker leads to one settings screen of this
 * package (account, chats, debug).
 */
public class SettingsActivity extends BaseActivity {

    /**
     * Package-private and kept only for the listeners set in onCreate.
     */
    PickerWithSelection accountPicker, chatPicker, debugPicker;
    BottomControls bottomControls;

    public static void start(Activity ctx) {
        ctx.startActivity(new Intent(ctx, SettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        bottomControls = findViewById(R.id.bottom_controls);
        bottomControls.setListener(new BottomControls.BottomControlsListenerAdapter() {
            @Override
            public void onBackBottomButton() {
                // The adapter's own handling runs first, then the menu closes.
                super.onBackBottomButton();
                SettingsActivity.this.finish();
            }
        });
        accountPicker = findViewById(R.id.picker_account_settings);
        // Each picker passes this activity as the context to start from.
        accountPicker.setOnClickListener(view -> AccountSettingsActivity.start(this));
        chatPicker = findViewById(R.id.picker_chat_settings);
        chatPicker.setOnClickListener(view -> ChatSettingsActivity.start(this));
        debugPicker = findViewById(R.id.picker_debug_settings);
        debugPicker.setOnClickListener(view -> DebugSettingsActivity.start(this));
    }
}
