// Stand-in for the country picker library (com.mukesh.countrypicker), which no registry serves:
// the listener told of the country chosen in the picker's dialog.
package com.mukesh.countrypicker.listeners;

import com.mukesh.countrypicker.Country;

public interface OnCountryPickerListener {
    void onSelectCountry(Country country);
}
