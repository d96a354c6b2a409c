/*
 * Binds a layout made of bottom controls, a suggested-tags list, a tag input field and a section
 * title. Either inflate overload creates the tree and delegates to bind. bind resolves the four
 * children by id in order and builds the binding only when every one is present; otherwise it
 * throws a NullPointerException naming the first absent id. getRoot returns the same
 * ConstraintLayout that bind received.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.SectionTitle;

/** View bindings for {@code R.layout.activity_enter_tags}. */
public final class EnterTagsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomControls bottomControls;

  @NonNull
  public final RecyclerView suggestedTags;

  @NonNull
  public final EditText tagsInput;

  @NonNull
  public final SectionTitle title;

  private EnterTagsBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomControls bottomControls, @NonNull RecyclerView suggestedTags,
      @NonNull EditText tagsInput, @NonNull SectionTitle title) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.suggestedTags = suggestedTags;
    this.tagsInput = tagsInput;
    this.title = title;
  }

  /**
   * Returns the root view bind received, cast to ConstraintLayout; every child field lives inside
   * this view.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EnterTagsBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless form: the root gets no layout parameters from a parent, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EnterTagsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, because inflating with true would return parent instead
    // of the inflated root that bind needs. Attaching is then done by addView, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_enter_tags, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EnterTagsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.suggested_tags;
      RecyclerView suggestedTags = ViewBindings.findChildViewById(rootView, id);
      if (suggestedTags == null) {
        break missingId;
      }

      id = R.id.tags_input;
      EditText tagsInput = ViewBindings.findChildViewById(rootView, id);
      if (tagsInput == null) {
        break missingId;
      }

      id = R.id.title;
      SectionTitle title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout. Any other root type throws
      // ClassCastException here, even though all four children were found.
      return new EnterTagsBinding((ConstraintLayout) rootView, bottomControls, suggestedTags,
          tagsInput, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
