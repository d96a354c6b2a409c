/*
 * Binds a sheet layout that holds a status icon, a message text and bottom controls. Both inflate
 * overloads end in bind, which fetches the three children by id and builds the binding. If one is
 * missing, bind throws NullPointerException with the resource name of the first missing one. The
 * stored ConstraintLayout root is exposed through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;

/** View bindings for {@code R.layout.bottom_sheet_success_error_simple}. */
public final class SuccessErrorSheetBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomControls bottomControls;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final TextView messageText;

  private SuccessErrorSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomControls bottomControls, @NonNull ImageView statusIcon,
      @NonNull TextView messageText) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.statusIcon = statusIcon;
    this.messageText = messageText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SuccessErrorSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, the only combination that needs no parent,
    // since attaching calls addView on it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SuccessErrorSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_success_error_simple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuccessErrorSheetBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup jumps straight to the error path with id still holding the id being
    // searched. For example, a missing tvMessage leaves id at R.id.tvMessage.
    missingId: {
      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.ivStatus;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      return new SuccessErrorSheetBinding((ConstraintLayout) rootView, bottomControls, statusIcon,
          messageText);
    }
    // Reached only by a break; when all three lookups succeed, bind returns before this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
