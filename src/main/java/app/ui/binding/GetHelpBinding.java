/*
 * Inflates the activity_get_help layout and keeps final references to its named child views, so
 * screen code reaches them through fields instead of repeated lookups. Both inflate overloads end
 * in bind, which can also be called on its own for a view inflated elsewhere. bind resolves every
 * id in a fixed order and either returns a fully populated binding or throws a
 * NullPointerException naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.SectionTitle;

public final class GetHelpBinding {
  private final ConstraintLayout rootView;

  public final ImageButton btnBack;

  public final Button btnOkay;

  /**
   * Declared as a TextView although its id is btn_support; the view with that id must be a
   * TextView or subclass, otherwise the assignment inside bind fails with a ClassCastException.
   */
  public final TextView btnSupport;

  public final ConstraintLayout clBottom;

  public final SectionTitle stTitle;

  public final TextView tvContactUs;

  public final TextView tvInfo1;

  public final TextView tvInfo2;

  public final TextView tvInfo3;

  public final TextView tvInfoBottom;

  public final TextView tvTitle1;

  public final TextView tvTitle2;

  public final TextView tvTitle3;

  /**
   * Private, so bind is the only way to build an instance, and bind calls it only after every
   * lookup succeeded; all public view fields are therefore non-null.
   */
  private GetHelpBinding(ConstraintLayout rootView, ImageButton btnBack,
      Button btnOkay, TextView btnSupport, ConstraintLayout clBottom,
      SectionTitle stTitle, TextView tvContactUs, TextView tvInfo1,
      TextView tvInfo2, TextView tvInfo3, TextView tvInfoBottom,
      TextView tvTitle1, TextView tvTitle2, TextView tvTitle3) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnOkay = btnOkay;
    this.btnSupport = btnSupport;
    this.clBottom = clBottom;
    this.stTitle = stTitle;
    this.tvContactUs = tvContactUs;
    this.tvInfo1 = tvInfo1;
    this.tvInfo2 = tvInfo2;
    this.tvInfo3 = tvInfo3;
    this.tvInfoBottom = tvInfoBottom;
    this.tvTitle1 = tvTitle1;
    this.tvTitle2 = tvTitle2;
    this.tvTitle3 = tvTitle3;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static GetHelpBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static GetHelpBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the layout's own root rather than the
    // parent; the parent, when given, still supplies the layout parameters for that root.
    View root = inflater.inflate(R.layout.activity_get_help, parent, false);
    // Attaching is done by hand after inflation, so a true flag requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static GetHelpBinding bind(View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    // Any break jumps past the return at the end of the block to the error path below, with id
    // still holding the failed lookup; for example, if btn_back is found but btn_okay is not, the
    // exception names btn_okay and no later id is tried.
    missingId: {
      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_okay;
      Button btnOkay = ViewBindings.findChildViewById(rootView, id);
      if (btnOkay == null) {
        break missingId;
      }

      id = R.id.btn_support;
      TextView btnSupport = ViewBindings.findChildViewById(rootView, id);
      if (btnSupport == null) {
        break missingId;
      }

      id = R.id.cl_bottom;
      ConstraintLayout clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }

      id = R.id.stTitle;
      SectionTitle stTitle = ViewBindings.findChildViewById(rootView, id);
      if (stTitle == null) {
        break missingId;
      }

      id = R.id.tvContactUs;
      TextView tvContactUs = ViewBindings.findChildViewById(rootView, id);
      if (tvContactUs == null) {
        break missingId;
      }

      id = R.id.tvInfo1;
      TextView tvInfo1 = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo1 == null) {
        break missingId;
      }

      id = R.id.tvInfo2;
      TextView tvInfo2 = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo2 == null) {
        break missingId;
      }

      id = R.id.tvInfo3;
      TextView tvInfo3 = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo3 == null) {
        break missingId;
      }

      id = R.id.tvInfoBottom;
      TextView tvInfoBottom = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoBottom == null) {
        break missingId;
      }

      id = R.id.tvTitle1;
      TextView tvTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle1 == null) {
        break missingId;
      }

      id = R.id.tvTitle2;
      TextView tvTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle2 == null) {
        break missingId;
      }

      id = R.id.tvTitle3;
      TextView tvTitle3 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle3 == null) {
        break missingId;
      }

      // The root is cast without a check, so bind only works on a ConstraintLayout root; any other
      // root type raises a ClassCastException here.
      return new GetHelpBinding((ConstraintLayout) rootView, btnBack, btnOkay, btnSupport, clBottom,
          stTitle, tvContactUs, tvInfo1, tvInfo2, tvInfo3, tvInfoBottom, tvTitle1, tvTitle2,
          tvTitle3);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
