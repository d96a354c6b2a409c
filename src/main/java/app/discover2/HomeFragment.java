package app.discover2;

import androidx.fragment.app.Fragment;

import com.beldetix.flom.extendables.BaseFragment;

/**
 * The expos page of the home pager (the third bottom-navigation item).
 */
public class HomeFragment extends BaseFragment {

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * HomeActivity calls this when it pauses: the expo pages this page holds stop their videos.
     */
    public void pauseCurrentPage() {
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof ExpoFragment && fragment.getView() != null) {
                ((ExpoFragment) fragment).pauseVideo();
            }
        }
    }
}
