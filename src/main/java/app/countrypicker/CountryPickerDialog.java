/*
 * A bottom-sheet dialog that picks its style from the "theme" argument and hands its inflated view
 * to a presenter. onCreate chooses the style before any view exists. onViewCreated then runs the
 * presenter through binding, listeners, data loading and final setup.
 */
package app.countrypicker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import pickerui.PickerPresenter;

public class CountryPickerDialog extends BottomSheetDialogFragment {

    private PickerPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key reads as 0; only the value 2 picks the alternate theme, and any other
            // value, or no arguments at all, gives the default.
            int theme = bundle.getInt("theme", 0);
            if (theme == 2) {
                setStyle(STYLE_NORMAL, ResThemes.alternateTheme);
            } else {
                setStyle(STYLE_NORMAL, ResThemes.defaultTheme);
            }
        } else {
            setStyle(STYLE_NORMAL, ResThemes.defaultTheme);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResLayouts.dialogLayout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound first, then listeners, then data, then the finishing step, each given
        // the same root view where needed.
        presenter.bindViews(view);
        presenter.setupListeners(view);
        presenter.loadData();
        presenter.finishSetup(view);
    }
}
