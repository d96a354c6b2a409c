package pickerui;

import android.view.View;

/** Fills app.countrypicker.CountryPickerDialog's view, in the order the dialog calls these. */
public interface PickerPresenter {
    void bindViews(View view);

    void setupListeners(View view);

    void loadData();

    void finishSetup(View view);
}
