/*
 * Holds the four child views of the terminal code selection layout under a ConstraintLayout root.
 * These are a back button, a description text, a RecyclerView of codes and a SectionTitle heading.
 * The inflate overloads funnel into bind. bind either returns a fully populated instance or
 * throws, naming the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.SectionTitle;

public final class TerminalCodeSelectBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  /**
   * Bound from the id description, not from an id spelled like the field.
   */
  @NonNull
  public final TextView descriptionText;

  /**
   * Shows nothing until a caller gives it a layout manager and an adapter; this class attaches
   * neither.
   */
  @NonNull
  public final RecyclerView terminalCodes;

  /**
   * Looked up under the id title as a SectionTitle. An element of another class with that id makes
   * the assignment in bind throw ClassCastException.
   */
  @NonNull
  public final SectionTitle title;

  private TerminalCodeSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnBack, @NonNull TextView descriptionText,
      @NonNull RecyclerView terminalCodes, @NonNull SectionTitle title) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.descriptionText = descriptionText;
    this.terminalCodes = terminalCodes;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TerminalCodeSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TerminalCodeSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. When attachToParent is true, parent must be
    // non-null, or addView below throws.
    View root = inflater.inflate(R.layout.activity_terminal_code_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TerminalCodeSelectBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Lookups run in field order. The first null jumps to the throw with id still holding that
    // view's id.
    missingId: {
      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.description;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.terminal_codes;
      RecyclerView terminalCodes = ViewBindings.findChildViewById(rootView, id);
      if (terminalCodes == null) {
        break missingId;
      }

      id = R.id.title;
      SectionTitle title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new TerminalCodeSelectBinding((ConstraintLayout) rootView, btnBack, descriptionText,
          terminalCodes, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
