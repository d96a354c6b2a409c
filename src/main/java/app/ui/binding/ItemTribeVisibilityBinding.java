/*
 * Binds a list row that pairs a name TextView with a SwitchCompat, rooted in a LinearLayout.
 * inflate builds R.layout.item_tribe_visibility, optionally attaches it, and delegates to bind.
 * bind resolves name and then selected_switch, and throws a NullPointerException naming the first
 * of the two that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;

public final class ItemTribeVisibilityBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView name;

  @NonNull
  public final SwitchCompat selectedSwitch;

  private ItemTribeVisibilityBinding(@NonNull LinearLayout rootView, @NonNull TextView name,
      @NonNull SwitchCompat selectedSwitch) {
    this.rootView = rootView;
    this.name = name;
    this.selectedSwitch = selectedSwitch;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTribeVisibilityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned View equal to the row root, which bind must receive.
    // Passing true would make the inflater return the parent instead. A null parent with
    // attachToParent true fails at addView below.
    View root = inflater.inflate(R.layout.item_tribe_visibility, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTribeVisibilityBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.selected_switch;
      SwitchCompat selectedSwitch = ViewBindings.findChildViewById(rootView, id);
      if (selectedSwitch == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException even though both
      // children were found.
      return new ItemTribeVisibilityBinding((LinearLayout) rootView, name, selectedSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
