/*
 * Binds a ConstraintLayout-rooted screen holding a RecyclerView, a ProgressBar, a search EditText
 * and two TextViews. inflate leads to bind, which looks up the five children by ID in order. bind
 * throws with the resource name of the first one absent; otherwise getRoot returns the cast root.
 */
package app.ui.binding;

import com.beldetix.flom.messenger.R;

/**
 * A class for binding R.layout.fragment_user_profile_tribes layout resource file.
 */
public final class FragmentUserProfileTribesBinding {
  private final androidx.constraintlayout.widget.ConstraintLayout rootView;

  /**
   * The {@code pb_loading_tribes} view.
   */
  public final android.widget.ProgressBar loadingProgress;

  /**
   * The {@code rv_tribes} view.
   */
  public final androidx.recyclerview.widget.RecyclerView tribesList;

  /**
   * The {@code search} view.
   */
  public final android.widget.EditText searchField;

  /**
   * The {@code tv_no_tribes} view.
   */
  public final android.widget.TextView noTribesText;

  /**
   * The {@code tv_tribe_type_filter} view.
   */
  public final android.widget.TextView tribeTypeFilter;

  private FragmentUserProfileTribesBinding(
      androidx.constraintlayout.widget.ConstraintLayout rootView,
      android.widget.ProgressBar loadingProgress,
      androidx.recyclerview.widget.RecyclerView tribesList, android.widget.EditText searchField,
      android.widget.TextView noTribesText, android.widget.TextView tribeTypeFilter) {
    this.rootView = rootView;
    this.loadingProgress = loadingProgress;
    this.tribesList = tribesList;
    this.searchField = searchField;
    this.noTribesText = noTribesText;
    this.tribeTypeFilter = tribeTypeFilter;
  }

  @androidx.annotation.NonNull
  public static FragmentUserProfileTribesBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
    int id;
    // id is set before each lookup, so a break leaves the missing ID in it. Lookups after the
    // first failure never run.
    missingId: {
      id = R.id.pb_loading_tribes;
      android.widget.ProgressBar loadingProgress = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.rv_tribes;
      androidx.recyclerview.widget.RecyclerView tribesList = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tribesList == null) {
        break missingId;
      }

      // ChatInputExtrasFlomojiFragmentBinding in this package uses the same search ID. Lookups are
      // confined to this rootView's children, so the two layouts do not interfere.
      id = R.id.search;
      android.widget.EditText searchField = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (searchField == null) {
        break missingId;
      }

      id = R.id.tv_no_tribes;
      android.widget.TextView noTribesText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (noTribesText == null) {
        break missingId;
      }

      id = R.id.tv_tribe_type_filter;
      android.widget.TextView tribeTypeFilter = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tribeTypeFilter == null) {
        break missingId;
      }

      // All five views are non-null here. The cast to ConstraintLayout throws ClassCastException
      // for a root of another type.
      return new FragmentUserProfileTribesBinding(
          (androidx.constraintlayout.widget.ConstraintLayout) rootView, loadingProgress, tribesList,
          searchField, noTribesText, tribeTypeFilter);
    }
    // Builds the message from the resource name, so a missing rv_tribes is reported by name rather
    // than by its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @androidx.annotation.NonNull
  public static FragmentUserProfileTribesBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the root has no layout params derived from a
    // parent.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static FragmentUserProfileTribesBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
      @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
    // addView runs before bind, so when attachToParent is true the root is already in parent if
    // bind throws. parent must then be non-null.
    android.view.View root = inflater.inflate(R.layout.fragment_user_profile_tribes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
    return rootView;
  }
}
