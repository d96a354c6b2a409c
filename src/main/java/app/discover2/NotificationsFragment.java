package app.discover2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.recents.MoreMenuAdapter;
import app.ui.binding.HomeMoreBinding;
import com.beldetix.flom.extendables.BaseFragment;

/**
 * The notifications page of the home pager (the fourth bottom-navigation item, "Profile"): the
 * more menu (the user's profile, settings, dashboard, notifications, ...).
 */
public class NotificationsFragment extends BaseFragment {

    public static NotificationsFragment newInstance() {
        return new NotificationsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HomeMoreBinding binding = HomeMoreBinding.inflate(inflater, container, false);
        binding.menuList.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.menuList.setAdapter(new MoreMenuAdapter(requireActivity(), type -> kotlin.Unit.INSTANCE));
        return binding.getRoot();
    }
}
