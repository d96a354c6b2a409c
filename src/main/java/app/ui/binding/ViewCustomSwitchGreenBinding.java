package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;

/**
 * The binding class for the view_custom_switch_green layout file.
 */
public final class ViewCustomSwitchGreenBinding {

  /**
   * The root container view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView backgroundView;

  @NonNull
  public final TextView leftOption;

  /**
   * The same object as the root returned by getRoot().
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView rightOption;

  @NonNull
  public final CardView selectedView;

  /**
   * leftOption and rightOption share a type, as do backgroundView and selectedView; swapping
   * either pair here or in bind() compiles but binds the wrong view.
   */
  private ViewCustomSwitchGreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView backgroundView, @NonNull TextView leftOption,
      @NonNull ConstraintLayout container, @NonNull TextView rightOption,
      @NonNull CardView selectedView) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.leftOption = leftOption;
    this.container = container;
    this.rightOption = rightOption;
    this.selectedView = selectedView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates {@link ViewCustomSwitchGreenBinding} from the specified parent and bind the views.
   *
   * @param inflater the inflater
   * @param parent the parent container
   * @param attachToParent if true, attaches to the parent container
   * @return the ViewCustomSwitchGreenBinding instance
   */
  @NonNull
  public static ViewCustomSwitchGreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attached manually below so bind() gets the inflated root; attachToParent true with a null
    // parent throws NullPointerException.
    View root = inflater.inflate(R.layout.view_custom_switch_green, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds {@link ViewCustomSwitchGreenBinding} by finding the views using the view IDs.
   *
   * @param rootView the root view
   * @return the ViewCustomSwitchGreenBinding instance
   */
  @NonNull
  public static ViewCustomSwitchGreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.background_view;
      CardView backgroundView = ViewBindings.findChildViewById(rootView, R.id.background_view);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.left_option;
      TextView leftOption = ViewBindings.findChildViewById(rootView, R.id.left_option);
      if (leftOption == null) {
        break missingId;
      }

      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.right_option;
      TextView rightOption = ViewBindings.findChildViewById(rootView, R.id.right_option);
      if (rightOption == null) {
        break missingId;
      }

      // This ID is selectedView in camel case, unlike the other IDs here, and both references must
      // change with the resource name.
      id = R.id.selectedView;
      CardView selectedView = ViewBindings.findChildViewById(rootView, R.id.selectedView);
      if (selectedView == null) {
        break missingId;
      }

      return new ViewCustomSwitchGreenBinding((ConstraintLayout) rootView, backgroundView,
          leftOption, container, rightOption, selectedView);
    }
    // Reached only through a break, and no partially bound instance is returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
