/*
 * Screen listing everything the current account has muted, with users, rooms and groups shown
 * together, plus search and an unmute action on each row. On view creation it fetches the muted
 * list over Retrofit, joins users, rooms and groups in that order into items, and gives the
 * adapter a copy. Search rebuilds a filtered list from items on every keystroke. A confirmed
 * unmute sends the matching receiver type and id through UserBlockHelper.mute and, on success,
 * removes the entry from both items and the adapter.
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
import com.beldetix.flom.networking.models.GroupModel;
import com.beldetix.flom.networking.models.MutedListModel;
import com.beldetix.flom.networking.models.RoomModel;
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

public class MutedListFragment extends BaseFragment {
    /**
     * Unfiltered master list. The adapter keeps its own copy of what is shown, so filtering never
     * shrinks this list.
     */
    private final List<Object> items = new ArrayList<>();
    private RecyclerView list;
    private ProgressBar progress;
    private SearchView searchView;
    private final MutedListAdapter.OnItemActionListener actionListener = new MutedListAdapter.OnItemActionListener() {
        @Override
        public void onUnmuteRequested(Object item) {
            // On confirm, the receiver type is chosen from the entry's class. An entry of any
            // other class sends no request, and the dialog simply closes.
            DialogHelper.showMessageDialogWithTwoButtons(getActivity(),
                    R.string.warning,
                    R.string.are_you_sure,
                    R.string.unmute,
                    (dialog, action) -> {
                        // receiver type: 1 user, 3 room, 2 group
                        if (item instanceof UserModel) {
                            unmuteItem(item, 1, ((UserModel) item)._id, getActivity());
                        } else if (item instanceof RoomModel) {
                            unmuteItem(item, 3, ((RoomModel) item)._id, getActivity());
                        } else if (item instanceof GroupModel) {
                            unmuteItem(item, 2, ((GroupModel) item)._id, getActivity());
                        }
                        dialog.dismiss();
                    },
                    R.string.cancel,
                    (dialog, action) -> dialog.dismiss());
        }
    };

    public MutedListFragment() {
    }

    public static MutedListFragment newInstance() {
        return new MutedListFragment();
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

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        // The adapter starts empty; loadMutedList fills it once the response arrives.
        list.setAdapter(new MutedListAdapter(new ArrayList<>(), getActivity()));

        ((MutedListAdapter) list.getAdapter()).setListener(actionListener);

        // Must be found before setupSearch runs below, because that method attaches its listener
        // to it.
        searchView = rootView.findViewById(R.id.sv_blocked_muted);

        loadMutedList();
        setupSearch();
        return rootView;
    }

    private void loadMutedList() {
        Call<MutedListModel> call = RetrofitServices.getRetrofitV1Service().getMutedList(RequestHeaders.getHeaders(getActivity()));
        call.enqueue(new BaseResponseCallback<MutedListModel>(getActivity(), false, false) {
            @Override
            public void onCustomSuccess(Call<MutedListModel> call, Response<MutedListModel> response) {
                super.onCustomSuccess(call, response);
                // Clearing first makes a repeated load replace the entries instead of appending
                // duplicates.
                items.clear();
                MutedListModel mutedListModel = response.body();
                // Users come first, then rooms, then groups, and this is also the display order.
                // For example, with 2 users, 1 room and 3 groups, the room sits at position 2 and
                // the groups at 3 to 5.
                items.addAll(mutedListModel.data.users);
                items.addAll(mutedListModel.data.rooms);
                items.addAll(mutedListModel.data.groups);
                ((MutedListAdapter) list.getAdapter()).setData(items);
                // The loading spinner is hidden only on this success path.
                progress.setVisibility(View.GONE);
            }
        });
    }

    private void setupSearch() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                List<Object> list = new ArrayList<>();
                for (Object user : items) {
                    // Only UserModel entries are matched, so rooms and groups never appear in
                    // search results; an empty query shows the full list. The match is a case-insensitive
                    // substring on name, taken from the full items list.
                    if (s.isEmpty() || (user instanceof UserModel && ((UserModel) user).name.toLowerCase().contains(s.toLowerCase()))) {
                        list.add(user);
                    }
                }
                ((MutedListAdapter) MutedListFragment.this.list.getAdapter()).setData(list);
                // Returning false leaves the query change to SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
        });
    }

    private void unmuteItem(Object item, int muteType, String id, Activity activity) {
        // hideProgress runs in both callbacks, so the indicator is cleared whichever way the
        // request ends.
        showProgress();
        UserBlockHelper.mute("unmute", id, muteType, activity, new UserBlockHelper.BlockCallback() {
            @Override
            public void onFailed() {
                hideProgress();
            }

            @Override
            public void onSuccess() {
                // Removing the entry from items keeps it out of later searches; removeItem updates
                // whichever rows are currently shown.
                items.remove(item);
                ((MutedListAdapter) list.getAdapter()).removeItem(item);
                hideProgress();
            }
        });
    }
}
