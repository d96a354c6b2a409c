/*
 * Binds the bottom-controls layout to typed view fields. inflate builds the view tree from the
 * layout resource and hands its root to bind. bind looks up three required children by id and
 * stores them, with the root, in final fields. A child that cannot be found stops binding with a
 * NullPointerException naming its resource, so a caller either gets every field set or no object
 * at all.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;

public final class BottomControlsBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final TextView secondaryButton;

  /**
   * This is the same object as rootView, typed as the layout it is, because bind fills both from
   * the one root view.
   */
  @NonNull
  public final RelativeLayout container;

  private BottomControlsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton backButton, @NonNull Button primaryButton,
      @NonNull TextView secondaryButton, @NonNull RelativeLayout container) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.container = container;
  }

  @NonNull
  public static BottomControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false still lets parent supply layout params, while attaching is done
    // separately below. A true attachToParent with a null parent therefore fails at addView.
    View root = inflater.inflate(R.layout.layout_bottom_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomControlsBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.btn_back;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, R.id.btn_back);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btn_primary;
      Button primaryButton = ViewBindings.findChildViewById(rootView, R.id.btn_primary);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.btn_secondary;
      TextView secondaryButton = ViewBindings.findChildViewById(rootView, R.id.btn_secondary);
      if (secondaryButton == null) {
        break missingId;
      }

      // The root itself serves as container. The cast throws ClassCastException if the layout root
      // is not a RelativeLayout.
      RelativeLayout container = (RelativeLayout) rootView;

      return new BottomControlsBinding((RelativeLayout) rootView, backButton, primaryButton,
          secondaryButton, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
