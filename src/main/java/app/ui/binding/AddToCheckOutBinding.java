/*
 * Binds a small RelativeLayout-rooted widget made of two circle background views, a progress bar,
 * a check-mark view and a plus view. Callers inflate through the three-argument inflate, which
 * hands the new root to bind. bind resolves the five children by ID in a fixed order and throws
 * with the resource name of the first one it cannot find.
 */
package app.ui.binding;

import com.beldetix.flom.messenger.R;

/**
 * A class for binding R.layout.add_to_check_out layout resource file.
 */
public final class AddToCheckOutBinding {
  private final android.widget.RelativeLayout rootView;

  /**
   * The {@code circle_background} view.
   */
  public final android.view.View circleBackground;

  /**
   * The {@code circle_background_bigger} view.
   */
  public final android.view.View circleBackgroundBigger;

  /**
   * The {@code loading_view} view.
   */
  public final android.widget.ProgressBar loadingView;

  /**
   * The {@code mark_view} view.
   */
  public final com.beldetix.flom.discover.views.AddToCheckMarkView markView;

  /**
   * The {@code plus_view} view.
   */
  public final com.beldetix.flom.discover.views.AddToCheckPlusView plusView;

  private AddToCheckOutBinding(android.widget.RelativeLayout rootView,
      android.view.View circleBackground, android.view.View circleBackgroundBigger,
      android.widget.ProgressBar loadingView,
      com.beldetix.flom.discover.views.AddToCheckMarkView markView,
      com.beldetix.flom.discover.views.AddToCheckPlusView plusView) {
    this.rootView = rootView;
    this.circleBackground = circleBackground;
    this.circleBackgroundBigger = circleBackgroundBigger;
    this.loadingView = loadingView;
    this.markView = markView;
    this.plusView = plusView;
  }

  @androidx.annotation.NonNull
  public static AddToCheckOutBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
    int id;
    // id is reassigned before each lookup, so breaking out of this block leaves it equal to the
    // first missing child's ID. If only mark_view were absent, the first three lookups would pass
    // and the message would name mark_view.
    missingId: {
      id = R.id.circle_background;
      android.view.View circleBackground = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (circleBackground == null) {
        break missingId;
      }

      id = R.id.circle_background_bigger;
      android.view.View circleBackgroundBigger = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (circleBackgroundBigger == null) {
        break missingId;
      }

      id = R.id.loading_view;
      android.widget.ProgressBar loadingView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.mark_view;
      com.beldetix.flom.discover.views.AddToCheckMarkView markView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (markView == null) {
        break missingId;
      }

      id = R.id.plus_view;
      com.beldetix.flom.discover.views.AddToCheckPlusView plusView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (plusView == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after every child is found. A root of another type
      // therefore raises ClassCastException even when all children exist.
      return new AddToCheckOutBinding((android.widget.RelativeLayout) rootView, circleBackground,
          circleBackgroundBigger, loadingView, markView, plusView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @androidx.annotation.NonNull
  public static AddToCheckOutBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
      @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly: parent supplies the layout params and addView attaches
    // afterwards. attachToParent true therefore requires a non-null parent.
    android.view.View root = inflater.inflate(R.layout.add_to_check_out, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
