/*
 * Binds the fragment_tribe_members layout to typed fields. The screen has a search box, a title,
 * an info button, bottom controls, and a ViewPager2 paired with a TabLayout. inflate creates the
 * tree, and bind resolves all six children by id. bind returns the holder, or throws a
 * NullPointerException that names the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;

public final class TribeMembersBinding {
  private final ConstraintLayout rootView;

  public final BottomControls bottomControls;

  public final ImageView btnInfo;

  public final ViewPager2 pager;

  public final TabLayout pagerTabs;

  public final EditText search;

  public final TextView title;

  private TribeMembersBinding(ConstraintLayout rootView, BottomControls bottomControls,
      ImageView btnInfo, ViewPager2 pager, TabLayout pagerTabs, EditText search, TextView title) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.btnInfo = btnInfo;
    this.pager = pager;
    this.pagerTabs = pagerTabs;
    this.search = search;
    this.title = title;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No-parent form: the root gets no parent-derived layout params and is left unattached for the
   * caller to place.
   */
  public static TribeMembersBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static TribeMembersBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attach is false so the returned view is the inflated root rather than the parent; attaching,
    // if requested, happens on the next lines.
    View root = inflater.inflate(R.layout.fragment_tribe_members, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TribeMembersBinding bind(View rootView) {
    int id;
    // Each step records its id before searching, so breaking out leaves id on the failed view. For
    // example, if pager_tabs is absent, three lookups pass, id becomes R.id.pager_tabs, and the
    // message names pager_tabs.
    missingId: {
      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.btn_info;
      ImageView btnInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnInfo == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.pager_tabs;
      TabLayout pagerTabs = ViewBindings.findChildViewById(rootView, id);
      if (pagerTabs == null) {
        break missingId;
      }

      id = R.id.search;
      EditText search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Built only after all six lookups succeed; the root cast throws ClassCastException for a
      // non-ConstraintLayout root.
      return new TribeMembersBinding((ConstraintLayout) rootView, bottomControls, btnInfo, pager,
          pagerTabs, search, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
