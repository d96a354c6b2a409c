package pickerui;

import com.mukesh.countrypicker.Country;

/** Told of the row tapped in app.countrypicker.CountryListAdapter. */
public interface OnCountrySelectedListener {
    void onCountrySelected(Country country);
}
