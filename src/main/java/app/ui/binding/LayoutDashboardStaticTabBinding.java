/*
 * Wraps a layout that consists of a single LinearLayout, with no children looked up. bind
 * null-checks and casts the view, then stores it as both rootView and the public container field.
 */
package app.ui.binding;

import com.beldetix.flom.messenger.R;

/**
 * A class for binding R.layout.layout_dashboard_static_tab layout resource file.
 */
public final class LayoutDashboardStaticTabBinding {
  private final android.widget.LinearLayout rootView;

  /**
   * The root {@code LinearLayout} of the layout.
   */
  public final android.widget.LinearLayout container;

  private LayoutDashboardStaticTabBinding(android.widget.LinearLayout rootView,
      android.widget.LinearLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @androidx.annotation.NonNull
  public static LayoutDashboardStaticTabBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
    // Checks for null explicitly despite the NonNull annotation, so a null root fails with the
    // message rootView rather than a later error.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    android.widget.LinearLayout container = (android.widget.LinearLayout) rootView;
    return new LayoutDashboardStaticTabBinding(container, container);
  }

  @androidx.annotation.NonNull
  public static LayoutDashboardStaticTabBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
      @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
    // addView happens before bind, so a root of the wrong type is already attached when the cast
    // throws.
    android.view.View root = inflater.inflate(R.layout.layout_dashboard_static_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
