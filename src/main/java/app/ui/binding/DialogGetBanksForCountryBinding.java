/*
 * Binds the bank-selection dialog layout, R.layout.dialog_get_banks_for_country, to typed fields:
 * bottom controls, a search EditText, a bank RecyclerView and a title. inflate creates the tree
 * and calls bind. bind looks up four IDs in order and reuses the RelativeLayout root as
 * contentLayout. It throws on the first ID it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;

public final class DialogGetBanksForCountryBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BottomControls bottomControls;

  @NonNull
  public final EditText searchInput;

  /**
   * Same object as rootView; bind fills it by casting the root, not by looking up an ID.
   */
  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final RecyclerView banksList;

  @NonNull
  public final TextView title;

  private DialogGetBanksForCountryBinding(@NonNull RelativeLayout rootView,
      @NonNull BottomControls bottomControls, @NonNull EditText searchInput,
      @NonNull RelativeLayout contentLayout, @NonNull RecyclerView banksList,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.searchInput = searchInput;
    this.contentLayout = contentLayout;
    this.banksList = banksList;
    this.title = title;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGetBanksForCountryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGetBanksForCountryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the layout root because attaching is left to the check below. That
    // check needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_get_banks_for_country, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGetBanksForCountryBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each search, so a break leaves it naming the view that failed. For
    // example, a tree without rv_banks is reported even when title is present.
    missingId: {
      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      // Fails with ClassCastException, not the missing-view exception, when the root is not a
      // RelativeLayout.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = R.id.rv_banks;
      RecyclerView banksList = ViewBindings.findChildViewById(rootView, id);
      if (banksList == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The repeated cast gives the same root again, so rootView and contentLayout always refer to
      // one view.
      return new DialogGetBanksForCountryBinding((RelativeLayout) rootView, bottomControls,
          searchInput, contentLayout, banksList, title);
    }
    // getResourceName turns the stored ID into a readable package:type/name string for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
