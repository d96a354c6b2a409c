/*
 * Backs a ViewPager2 with a caller-supplied list of fragments. The page count is the list size,
 * and each position returns the fragment stored at that index.
 */
package app.elvizo;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentAdapter extends FragmentStateAdapter {
  private final Context context;
  private List<Fragment> fragments = new ArrayList<>();

  public TabFragmentAdapter(FragmentManager fragmentManager, Lifecycle lifecycle, Context context,
      List<Fragment> fragments) {
    super(fragmentManager, lifecycle);
    this.context = context;
    // The caller's list is stored as given, with no copy, so later changes to that list change the
    // page count and page contents.
    this.fragments = fragments;
  }

  @Override
  public int getItemCount() {
    return fragments.size();
  }

  @Override
  public Fragment createFragment(int position) {
    return fragments.get(position);
  }
}
