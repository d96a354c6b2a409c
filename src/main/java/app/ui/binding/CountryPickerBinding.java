/*
 * Holds typed references to the views of the country picker layout, so callers can reach them
 * without doing their own lookups. The inflate overloads build the view tree from the layout
 * resource and pass it to bind. bind resolves the four required children and returns a binding, or
 * throws if any of them is absent. Every field is final and set once in the private constructor,
 * so a binding always reflects the tree it was bound from; callers reach the top view through
 * getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.SectionTitle;

import androidx.viewbinding.ViewBindings;

public final class CountryPickerBinding {
  private final ConstraintLayout rootView;

  public final BottomControls bottomControls;

  public final EditText etSearch;

  public final RecyclerView rvCountries;

  public final SectionTitle stTitle;

  private CountryPickerBinding(ConstraintLayout rootView,
      BottomControls bottomControls, EditText etSearch,
      RecyclerView rvCountries, SectionTitle stTitle) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.etSearch = etSearch;
    this.rvCountries = rvCountries;
    this.stTitle = stTitle;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root's layout attributes are not turned into params for any
   * container, and nothing is attached.
   */
  public static CountryPickerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static CountryPickerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, then adds the view by hand below; a
    // non-null parent still supplies the layout params. If attachToParent is true, parent must be
    // non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.activity_country_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CountryPickerBinding bind(View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.rv_countries;
      RecyclerView rvCountries = ViewBindings.findChildViewById(rootView, id);
      if (rvCountries == null) {
        break missingId;
      }

      id = R.id.st_title;
      SectionTitle stTitle = ViewBindings.findChildViewById(rootView, id);
      if (stTitle == null) {
        break missingId;
      }

      return new CountryPickerBinding((ConstraintLayout) rootView, bottomControls, etSearch,
          rvCountries, stTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
