/*
 * Inflates the activity_tribe_details layout and exposes its header, pager, tab strip, action
 * buttons and overlay as final fields for the screen code. Both inflate overloads produce a
 * detached root, optionally add it to a parent, and pass it to bind, which can also be used on an
 * already inflated view. bind checks each id in turn; on the first absent view it stops and throws
 * a NullPointerException carrying that id's resource name, so a returned binding never holds a
 * null view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.beldetix.flom.messenger.R;

public final class TribeDetailsBinding {
  private final ConstraintLayout rootView;

  public final RelativeLayout bottomControls;

  public final ImageButton btnBack;

  /**
   * Named as a text view but filled from the btn_meeting_room id; the lookup follows the id, so
   * the layout element with that id must be a TextView or subclass.
   */
  public final TextView tvMeetingRoom;

  public final Button btnNegative;

  public final Button btnPositive;

  public final ViewPager2 contentPager;

  public final TabLayout contentPagerTabs;

  public final TextView description;

  public final ImageView image;

  public final TextView memberCount;

  public final TextView name;

  /**
   * Typed as plain View, so any view class under the overlay id is accepted without a cast
   * failure.
   */
  public final View overlay;

  private TribeDetailsBinding(ConstraintLayout rootView,
      RelativeLayout bottomControls, ImageButton btnBack,
      TextView tvMeetingRoom, Button btnNegative, Button btnPositive,
      ViewPager2 contentPager, TabLayout contentPagerTabs,
      TextView description, ImageView image, TextView memberCount,
      TextView name, View overlay) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.btnBack = btnBack;
    this.tvMeetingRoom = tvMeetingRoom;
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.contentPager = contentPager;
    this.contentPagerTabs = contentPagerTabs;
    this.description = description;
    this.image = image;
    this.memberCount = memberCount;
    this.name = name;
    this.overlay = overlay;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static TribeDetailsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static TribeDetailsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false inflate hands back the layout root itself; passing true would return
    // the parent and bind would search from the wrong view.
    View root = inflater.inflate(R.layout.activity_tribe_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TribeDetailsBinding bind(View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    // Each failed check breaks to the statements after this block; id is reassigned before every
    // lookup, so it names the view that was being searched when the break happened.
    missingId: {
      id = R.id.bottom_controls;
      RelativeLayout bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_meeting_room;
      TextView tvMeetingRoom = ViewBindings.findChildViewById(rootView, id);
      if (tvMeetingRoom == null) {
        break missingId;
      }

      id = R.id.btn_negative;
      Button btnNegative = ViewBindings.findChildViewById(rootView, id);
      if (btnNegative == null) {
        break missingId;
      }

      id = R.id.btn_positive;
      Button btnPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnPositive == null) {
        break missingId;
      }

      id = R.id.content_pager;
      ViewPager2 contentPager = ViewBindings.findChildViewById(rootView, id);
      if (contentPager == null) {
        break missingId;
      }

      id = R.id.content_pager_tabs;
      TabLayout contentPagerTabs = ViewBindings.findChildViewById(rootView, id);
      if (contentPagerTabs == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.member_count;
      TextView memberCount = ViewBindings.findChildViewById(rootView, id);
      if (memberCount == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.overlay;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      // Builds the binding only after every lookup passed; the root must be a ConstraintLayout or
      // the cast throws ClassCastException.
      return new TribeDetailsBinding((ConstraintLayout) rootView, bottomControls, btnBack,
          tvMeetingRoom, btnNegative, btnPositive, contentPager, contentPagerTabs, description,
          image, memberCount, name, overlay);
    }
    // getResourceName yields the package:type/entry form of the id, so a missing overlay view, for
    // example, is reported by its full resource name rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
