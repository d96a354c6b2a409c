/*
 * Screen listing the users the current account has blocked, with a search box and an unblock
 * action on each row. On view creation it requests the blocked list over Retrofit, keeps the full
 * result in users and gives the adapter its own copy. Each keystroke in the search box rebuilds a
 * filtered list from users. Tapping a row's action asks for confirmation, calls UserBlockHelper,
 * and on success drops the user from both users and the adapter.
 */
package app.elvizo;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.extendables.BaseFragment;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.UserListDataModel;
import com.beldetix.flom.networking.models.UserListModel;
import com.beldetix.flom.networking.models.UserModel;

import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import app.chat.DialogHelper;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;

import app.blocking.UserBlockHelper;

public class BlockedUsersFragment extends BaseFragment {
    /**
     * Unfiltered master copy of the last loaded list. Search results are always rebuilt from it,
     * while the adapter holds only what is currently displayed.
     */
    private final List<UserModel> users = new ArrayList<>();
    private RecyclerView list;
    private ProgressBar progress;
    private SearchView searchView;
    private final BlockedUsersAdapter.OnUserActionListener actionListener = new BlockedUsersAdapter.OnUserActionListener() {
        @Override
        public void onUnblockRequested(UserModel user) {
            // The confirm button runs unblockUser before dismissing the dialog; cancel only
            // dismisses it.
            DialogHelper.showMessageDialogWithTwoButtons(getActivity(),
                    R.string.warning,
                    R.string.are_you_sure,
                    R.string.unblock,
                    (dialog, action) -> {
                        unblockUser(user, getActivity());
                        dialog.dismiss();
                    },
                    R.string.cancel,
                    (dialog, action) -> dialog.dismiss());
        }

        @Override
        public void onUserLongClick(UserModel user) {
        }
    };

    public BlockedUsersFragment() {
    }

    public static BlockedUsersFragment newInstance() {
        return new BlockedUsersFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_blocked_muted, container, false);

        list = rootView.findViewById(R.id.rvList);

        progress = rootView.findViewById(R.id.loadingFragment);

        searchView = rootView.findViewById(R.id.sv_blocked_muted);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        // The adapter starts with an empty list and is filled when the response to loadBlockedList
        // arrives.
        list.setAdapter(new BlockedUsersAdapter(new ArrayList<>(), getActivity()));

        ((BlockedUsersAdapter) list.getAdapter()).setListener(actionListener);

        // Runs after list and progress are looked up, because the response callback uses both;
        // setupSearch needs searchView, which is also found above.
        loadBlockedList();
        setupSearch();
        return rootView;
    }

    private void loadBlockedList() {
        Call<UserListDataModel> call = RetrofitServices.getRetrofitV1Service().getBlockedList(RequestHeaders.getHeaders(getActivity()));
        call.enqueue(new BaseResponseCallback<UserListDataModel>(getActivity(), false, false) {
            @Override
            public void onCustomSuccess(Call<UserListDataModel> call, Response<UserListDataModel> response) {
                super.onCustomSuccess(call, response);
                // The same list goes to the adapter, which copies its entries into its own list,
                // and into users. Filtering the adapter therefore never shrinks users.
                UserListModel userListModel = response.body().data;
                ((BlockedUsersAdapter) list.getAdapter()).setData(userListModel.list);
                users.clear();
                users.addAll(userListModel.list);
                // The loading spinner is hidden only on this success path.
                progress.setVisibility(View.GONE);
            }
        });
    }

    private void setupSearch() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                List<UserModel> list = new ArrayList<>();
                for (UserModel user : users) {
                    // Case-insensitive substring match on name. An empty query keeps every user,
                    // since every string contains the empty string; for example, the query "An"
                    // keeps "Diana" because "diana" contains "an".
                    if (user.name.toLowerCase().contains(s.toLowerCase())) {
                        list.add(user);
                    }
                }
                ((BlockedUsersAdapter) BlockedUsersFragment.this.list.getAdapter()).setData(list);
                // Returning false leaves the query change to SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
        });
    }

    private void unblockUser(UserModel user, Activity context) {
        // hideProgress runs in both callbacks, so the indicator is cleared whichever way the
        // request ends.
        showProgress();
        UserBlockHelper.block("unblock", user._id, context, new UserBlockHelper.BlockCallback() {
            @Override
            public void onFailed() {
                hideProgress();
            }

            @Override
            public void onSuccess() {
                // Removing the user from users too keeps them out of later search results;
                // removeUser updates the rows currently shown, whether filtered or not.
                users.remove(user);
                ((BlockedUsersAdapter) list.getAdapter()).removeUser(user);
                hideProgress();
            }
        });
    }
}
