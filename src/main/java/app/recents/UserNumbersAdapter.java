/*
 * Lists a user's phone numbers, shown masked, in one of three modes fixed at construction: plain
 * taps report the user, block mode toggles block or unblock through UserBlockHelper, and select
 * mode toggles UserModel.isSelected and reports the new count. Selection lives on the UserModel
 * objects, so the caller sees the same flags. Users in alreadyAddedUsers are forced selected in
 * select mode and ignore taps. Binding and click handling sit in the inner NumberViewHolder, which
 * reads the adapter's fields directly.
 */
package app.recents;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.UserModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.blocking.UserBlockHelper;
import app.session.UserSession;
import app.util.AppUtils;

public class UserNumbersAdapter extends RecyclerView.Adapter<UserNumbersAdapter.NumberViewHolder> {

    /**
     * In the click handler block mode is checked before select mode, so with both set a tap blocks
     * or unblocks.
     */
    private final boolean blockMode;
    private final SelectionListener listener;
    private List<UserModel> users;
    private final Context context;
    /**
     * May be null; membership uses UserModel equality, not identity.
     */
    private final List<UserModel> alreadyAddedUsers;
    private final boolean selectMode;

    public UserNumbersAdapter(Context context, boolean blockMode, boolean selectMode, List<UserModel> alreadyAddedUsers, SelectionListener listener) {
        this.listener = listener;
        this.blockMode = blockMode;
        this.selectMode = selectMode;
        this.context = context;
        this.alreadyAddedUsers = alreadyAddedUsers;
    }

    public interface SelectionListener {
        void onUserClicked(UserModel userClicked);
        void onSelectionStarted();
        void onSelectionChanged(UserModel userSelected, boolean isChecked, int selectedCount);
        public void onBlockStateChanged();
    }

    /**
     * Counts flagged users over the whole list, e.g. 2 of 4 flagged gives 2; already-added users
     * count because binding sets their flag.
     */
    private int countSelected() {
        int selectedCount = 0;
        Iterator<UserModel> users = this.users.iterator();
        while (users.hasNext()) {
            if (users.next().isSelected) {
                selectedCount++;
            }
        }
        return selectedCount;
    }

    @Override
    public int getItemCount() {
        // Zero until setData creates the list.
        return this.users == null ? 0 : users.size();
    }

    @Override
    public void onBindViewHolder(UserNumbersAdapter.NumberViewHolder viewHolder, int position) {
        viewHolder.bindItem(position);
    }

    @Override
    public UserNumbersAdapter.NumberViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final Context context = viewGroup.getContext();
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View itemView = inflater.inflate(R.layout.item_contact_numbers, viewGroup, false);
        return new NumberViewHolder(itemView);
    }

    /**
     * An inner, non-static class so bindItem and its callbacks can reach users, listener, the
     * modes and the adapter's context.
     */
    public class NumberViewHolder extends RecyclerView.ViewHolder {
        public TextView numberText;
        public TextView chooseText;
        public LinearLayout numberItem;
        public RelativeLayout selectLayout;
        public View selectedView;
        public View unselectedView;
        TextView descText;


        public NumberViewHolder(View v) {
            super(v);
            numberText = v.findViewById(R.id.number);
            chooseText = v.findViewById(R.id.choose_tv);
            numberItem = v.findViewById(R.id.number_item);
            selectLayout = v.findViewById(R.id.rl_select);
            selectedView = v.findViewById(R.id.view_selected);
            unselectedView = v.findViewById(R.id.view_unselected);
            descText = v.findViewById(R.id.descOfUser);
        }

        public void bindItem(final int position) {
            final UserModel user = users.get(position);
            // The number goes through AppUtils.maskMiddle before display, so the raw number is
            // never set on the view.
            final String maskNumber= AppUtils.maskMiddle(user.phoneNumber);
            numberText.setText(maskNumber);

            if (selectMode) {
                // An already-added user is marked selected on the model itself and labelled in
                // italics; the click handler later ignores taps on it.
                if (alreadyAddedUsers != null && alreadyAddedUsers.contains(user)) {
                    user.isSelected = true;
                    descText.setVisibility(View.VISIBLE);
                    descText.setText(itemView.getResources().getString(R.string.already_added));
                    descText.setTypeface(descText.getTypeface(), Typeface.ITALIC);
                    descText.setVisibility(View.VISIBLE);
                    selectedView.setVisibility(View.VISIBLE);
                } else {
                    descText.setVisibility(View.GONE);
                }
                // Select mode swaps the action text for the selection indicator; INVISIBLE keeps
                // the other indicator's space so the row does not shift.
                chooseText.setVisibility(View.GONE);
                selectLayout.setVisibility(View.VISIBLE);

                if (user.isSelected) {
                    selectedView.setVisibility(View.VISIBLE);
                    unselectedView.setVisibility(View.INVISIBLE);
                } else {
                    selectedView.setVisibility(View.INVISIBLE);
                    unselectedView.setVisibility(View.VISIBLE);
                }
            } else {
                descText.setVisibility(View.GONE);
            }
            // The action label follows the session's blocked ids at bind time.
            if (blockMode){
                if(UserSession.getInstance().blockedUserIds.contains(user._id)){
                    chooseText.setText(UserNumbersAdapter.this.context.getResources().getString(R.string.unblock));
                }
                else{
                    chooseText.setText(UserNumbersAdapter.this.context.getResources().getString(R.string.block));
                }

            }

            numberItem.setOnClickListener (new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (alreadyAddedUsers != null && alreadyAddedUsers.contains(user) && selectMode) {
                        return;
                    }

                    if (!blockMode && !selectMode) {
                        listener.onUserClicked(user);
                        return;
                    }

                    if (blockMode) {
                        if (listener != null) {
                            listener.onSelectionStarted();
                        }
                        // The action is chosen from the blocked set at tap time, so a second tap
                        // after success sends the opposite action.
                        final String action = UserSession.getInstance().blockedUserIds.contains(user._id) ? "unblock" : "block" ;
                        UserBlockHelper.block(action, user._id, context, new UserBlockHelper.BlockCallback() {
                            @Override
                            public void onFailed() {
                                // On failure the label is left as it was, and the listener is
                                // still told so it can refresh.
                                if (listener != null) {
                                    listener.onBlockStateChanged();
                                }
                            }

                            @Override
                            public void onSuccess() {
                                // The callback can arrive after this holder was rebound to another
                                // user, so the label changes only if the holder's position still
                                // holds this same user object; e.g. a recycled holder pointing at
                                // a different user skips the label but still notifies the
                                // listener.
                                final int pos = getAdapterPosition();
                                final boolean stillBound = pos != RecyclerView.NO_POSITION && pos < users.size() && users.get(pos) == user;
                                if(stillBound && action.equals("block")){
                                    chooseText.setText(outerAdapter().context.getResources().getString(R.string.unblock));
                                }
                                else if(stillBound){
                                    chooseText.setText(outerAdapter().context.getResources().getString(R.string.block));

                                }
                                if (listener != null) {
                                    listener.onBlockStateChanged();
                                }
                            }
                        });
                    } else if (selectMode) {
                        // Flips the flag on the model, then rebinds every row so indicators match,
                        // and reports the count taken after the flip.
                        user.isSelected = !user.isSelected;

                        notifyDataSetChanged();

                        if (listener != null) {
                            listener.onSelectionChanged(user, user.isSelected, countSelected());
                        }
                    }
                }
            });
        }

        /**
         * Gives the anonymous block callback a way to reach the enclosing adapter's context.
         */
        final UserNumbersAdapter outerAdapter() {
            return UserNumbersAdapter.this;
        }
    }

    /**
     * Copies into the adapter's own list, created on first use, so later changes to the caller's
     * list are not seen; the argument must be non-null.
     */
    public void setData(List<UserModel> users){
        if(this.users == null){
            this.users = new ArrayList<UserModel>();
        }
        this.users.clear();
        this.users.addAll(users);
        notifyDataSetChanged();
    }

}
