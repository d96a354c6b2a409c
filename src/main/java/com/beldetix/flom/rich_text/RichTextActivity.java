/*
 * Opens a RichTextEditor on the RichTextModel passed under the "Rich_Text_Model" extra, or on null
 * when that extra is missing. The edited model goes back under the same key, so the caller reads
 * it where it wrote it. A keyboard observer keeps the editor's controls out of the way while the
 * keyboard is shown.
 */
package com.beldetix.flom.rich_text;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.beldetix.flom.extendables.BaseActivity;

import keyboard.KeyboardListener;
import keyboard.KeyboardVisibility;

/**
 * Hosts a RichTextEditor. onSubmit returns the edited model with RESULT_OK. onBack finishes
 * without setting a result.
 */
public class RichTextActivity extends BaseActivity {

    RichTextEditor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RichTextModels.RichTextModel model = (getIntent() != null && getIntent().hasExtra("Rich_Text_Model")) ? (RichTextModels.RichTextModel) getIntent().getSerializableExtra("Rich_Text_Model") : null;
        // The editor is kept in a field because the keyboard listener below calls it.
        setContentView(editor  = new RichTextEditor(this, new RichTextEditor.EditorHost() {
            @Override
            public BaseActivity getActivity() {
                return (BaseActivity) RichTextActivity.this.getActivity();
            }

            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onSubmit(RichTextModels.RichTextModel model) {
                Intent intent = new Intent();
                intent.putExtra("Rich_Text_Model", model);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }, model));

        // While the keyboard is visible, the bottom controls are hidden and the quick controls
        // disabled; both come back when it closes.
        KeyboardVisibility.observe(getActivity(), new KeyboardListener() {
            @Override
            public void onVisibilityChanged(boolean visible, int keyboardHeight) {
                if (visible) editor.hideBottomControls();
                else editor.showBottomControls();

                editor.setQuickControlsEnabled(!visible);
            }
        });
    }
}
