/*
 * Bottom sheet where the user enters a link and the text to display for it. Once the view exists,
 * bindViews wires the back and save buttons, fills the display field from existingText, and opens
 * the keyboard after a short delay. Save passes both fields to the listener without closing the
 * sheet.
 */
package app.editor;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.messenger.R;

import app.util.AppUtils;

public class LinkEditorSheet extends BottomSheetDialogFragment {

    /**
     * Read only when the view is bound, so it must be set before the sheet's view is created.
     */
    public String existingText = null;
    private LinkSaveListener saveListener;
    private EditText displayValueInput;
    private EditText linkInput;

    private void bindViews() {

        if(getView() == null) return;

        getView().findViewById(R.id.btn_back).setOnClickListener(view -> {
            dismiss();
        });

        // The inputs are looked up below; the click reads them at tap time, after they have been
        // assigned.
        getView().findViewById(R.id.btn_save).setOnClickListener(view -> {
            if(saveListener != null && displayValueInput != null && linkInput != null) {
                saveListener.onSave(linkInput.getText().toString(), displayValueInput.getText().toString());
            }
        });

        displayValueInput = getView().findViewById(R.id.text_display_value_et);
        linkInput = getView().findViewById(R.id.link_to_value_et);

        if(existingText != null) {
            displayValueInput.setText(existingText);
        }

        displayValueInput.requestFocus();

        // toggleKeyboard runs 300 ms after binding, on the display field focused just above.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                AppUtils.toggleKeyboard(displayValueInput, getActivity());
            }
        }, 300);

    }


    @Override
    public int getTheme() {
        // An APP_THEME value of 1 picks the light sheet style; any other value picks dark.
        if (FlomApplication.getPreferences().getInt("APP_THEME") == 1) {
            return R.style.BottomSheetLight;
        } else {
            return R.style.BottomSheetDark;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       return  inflater.inflate(R.layout.rt_dialog_enter_link, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
    }

    public void setSaveListener(LinkSaveListener saveListener) {
        this.saveListener = saveListener;
    }

    public interface LinkSaveListener {
        /**
         * Argument order is the link first, then the display text.
         */
        void onSave(String link, String displayValue);
    }
}
