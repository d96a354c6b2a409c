package app.discover2;

import com.beldetix.flom.extendables.BaseFragment;

/**
 * The notifications page of the home pager (the fourth bottom-navigation item).
 */
public class NotificationsFragment extends BaseFragment {

    public static NotificationsFragment newInstance() {
        return new NotificationsFragment();
    }
}
