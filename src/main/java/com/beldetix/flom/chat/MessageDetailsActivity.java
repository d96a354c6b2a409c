/*
 * Shows who has received and who has read one chat message, which arrives as a Parcelable extra
 * under "MESSAGE". onCreate shows the group or the private layout, chosen by the room id prefix,
 * and then calls loadSeenBy. When the server answers, the callback writes the seen-by and
 * delivered-to lists onto the message and builds deliveredToModels from the recipients who have
 * not read it yet. It then fills either the two group lists with their remaining counters or the
 * two private time labels. formatTime gives relative times to both paths.
 */
package com.beldetix.flom.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.beldetix.flom.chat.models.DeliveredToModel;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.chat.models.SeenByMessageDataModel;
import com.beldetix.flom.chat.models.SeenByModel;
import com.beldetix.flom.contacts.ContactModel;
import com.beldetix.flom.contacts.ContactsManager;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.util.AppUtils;
import app.util.DebugLog;
import app.util.ImageLoader;

import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class MessageDetailsActivity extends BaseActivity {

    /**
     * Recipients who got the message but are not in seenBy; it is filled only by the seen-by
     * callback and read by populateDeliveredTo, so a person already listed under read-by does not
     * appear again in the delivered list.
     */
    private final List<DeliveredToModel>    deliveredToModels = new ArrayList<>();
    private       Message                   message;
    private       LinearLayout              deliveredToList;
    private       LinearLayout              readByList;
    private       LinearLayout              privateDetails;
    private       LinearLayout              groupDetails;
    private       TextView                  groupReadByRemaining;
    private       TextView                  groupDeliveredToRemaining;
    private       NestedScrollView          nestedScrollView;

    /**
     * Puts the message in the intent under the same key that onCreate reads back.
     */
    public static void start(final Activity activity, final Message message) {
        final Intent intent = new Intent(activity, MessageDetailsActivity.class);
        intent.putExtra("MESSAGE", message);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_details);
        setToolbar(R.id.t_toolbar, R.layout.toolbar_back_title);
        setToolbarTitle(getString(R.string.message_information));

        message = getIntent().getExtras().getParcelable("MESSAGE");

        deliveredToList = findViewById(R.id.llDeliveredToListForGroupChat);
        readByList = findViewById(R.id.llReadByListForGroupChat);

        privateDetails = findViewById(R.id.llDetailsPrivate);
        groupDetails = findViewById(R.id.llDetailsGroup);

        groupReadByRemaining = findViewById(R.id.tvGroupReadByRemaining);
        groupDeliveredToRemaining = findViewById(R.id.tvGroupDeliveredToRemaining);

        nestedScrollView = findViewById(R.id.nestedScrollView);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(final NestedScrollView v, final int scrollX, final int scrollY, final int oldScrollX, final int oldScrollY) {}
        });

        // Both layouts exist in the view and only one is shown; the same prefix test later decides
        // which populate path the response callback runs.
        if (isGroupRoom(message.roomID)) {
            privateDetails.setVisibility(View.GONE);
            groupDetails.setVisibility(View.VISIBLE);
        } else {
            privateDetails.setVisibility(View.VISIBLE);
            groupDetails.setVisibility(View.GONE);
        }
        loadSeenBy();
    }

    private void loadSeenBy() {
        showProgress();
        // Asks the server for the delivery and read lists of this message by its _id; the call
        // runs asynchronously, and hideProgress is called in the success callback.
        final Call<SeenByMessageDataModel> seenBy = RetrofitServices.getRetrofitV1Service().seenBy(message._id, RequestHeaders.getHeaders(this));
        DebugLog.logThrowable(seenBy);
        seenBy.enqueue(new BaseResponseCallback<SeenByMessageDataModel>(this, true, true) {
            @Override
            public void onCustomSuccess(Call<SeenByMessageDataModel> call, Response<SeenByMessageDataModel> r) {
                super.onCustomSuccess(call, r);

                MessageDetailsActivity.this.hideProgress();

                // The server lists replace whatever the passed-in message carried, so every later
                // count and row is based on the response.
                message.seenBy = r.body().data.seenBy;
                message.deliveredTo = r.body().data.deliveredTo;

                // Keep only recipients that have not seen the message yet
                nextUser:
                for (final DeliveredToModel deliveredTo : message.deliveredTo != null ? message.deliveredTo : new ArrayList<DeliveredToModel>()) {
                    boolean isSeen = false;
                    for (final SeenByModel seenBy : message.seenBy != null ? message.seenBy : new ArrayList<SeenByModel>()) {
                        // Matching is by user id, comparing the seen entry's id with the delivered
                        // entry's userId.
                        if (seenBy.getUserId().equals(deliveredTo.userId)) {
                            isSeen = true;
                            break;
                        }
                    }
                    if (isSeen) {
                        continue nextUser;
                    }
                    deliveredToModels.add(deliveredTo);
                }

                // Group rooms list each person, while private rooms show only a single delivered
                // time and a single seen time.
                if (isGroupRoom(message.roomID)) {
                    populateDeliveredTo();
                    populateSeenBy();
                } else {
                    showPrivateTimes();
                }

            }
        });
    }

    /**
     * Turns a millisecond timestamp into an abbreviated relative string at second granularity,
     * measured against the current clock.
     */
    private String formatTime(final long timestamp) {
        String time;
        final long now = System.currentTimeMillis();

        // A zero timestamp is shown as the span from now to now rather than from the epoch; the
        // check below does not turn it into just now, because now minus zero is far above five
        // seconds.
        if (timestamp == 0) {
            time = DateUtils.getRelativeTimeSpanString(now, now, DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
        } else {
            time = DateUtils.getRelativeTimeSpanString(timestamp, now, DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
        }

        // Anything at most 5000 ms old, and any timestamp in the future (a negative difference),
        // becomes the just-now string; for example, 3000 ms before now gives 3000 <= 5000.
        if ((now - timestamp) <= (5 * 1000)) {
            time = getString(R.string.just_now);
        }

        return time;
    }

    // Group room ids start with "3-"
    private boolean isGroupRoom(final String roomID) {
        return roomID != null && roomID.startsWith("3-");
    }

    private void populateDeliveredTo() {
        for (final DeliveredToModel deliveredTo : deliveredToModels) {
            // Inflated with attachToRoot false so the row gets the list's layout params; it is
            // attached explicitly by addView below.
            final View view = LayoutInflater.from(this).inflate(R.layout.item_status_message_details, deliveredToList, false);
            final ImageView ivAvatar = view.findViewById(R.id.ivAvatar);
            final TextView tvName = view.findViewById(R.id.tvName);
            final TextView tvTime = view.findViewById(R.id.tvTime);

            final String recentAvatarUrl = AppUtils.getUserRecentAvatarUrl(deliveredTo.user);
            ImageLoader.loadUrlWithPlaceholder(recentAvatarUrl, ivAvatar, false, null, null, R.drawable.ic_avatar_placeholder);

            // The name is set only from this callback: the device contact's display name when a
            // contact matches the phone number, and the server-supplied user name otherwise.
            ContactsManager.getInstance().fetchContactByNumber(deliveredTo.user.phoneNumber, new ContactsManager.ContactCallback() {
                @Override
                public void onContact(final ContactModel contact) {
                    String displayName = contact != null ? contact.displayName : deliveredTo.user.name;
                    tvName.setText(displayName);

                }
            });

            // The row time is the entry's at value, shown in relative form.
            tvTime.setText(formatTime(deliveredTo.at));
            deliveredToList.addView(view);

        }

        // Remaining counts the people in sentTo who are in neither list; for example, sentTo 10
        // with 3 delivered-only rows and 4 seen gives 10 - 3 - 4 = 3, and a result of zero or less
        // hides the label.
        final int seenListCount = message.seenBy != null ? message.seenBy.size() : 0;
        final int deliveredToListCount = message.sentTo != null ? message.sentTo.size() : 0;
        final int count = deliveredToListCount - deliveredToModels.size() - seenListCount;

        if (count <= 0) {
            groupDeliveredToRemaining.setVisibility(View.GONE);
        } else {
            groupDeliveredToRemaining.setText(String.format(getString(R.string._remaining), count));
        }
    }

    private void populateSeenBy() {
        // Read-by rows use the full seenBy list from the server, with the same row layout and name
        // lookup as the delivered rows.
        for (final SeenByModel seenByModel : message.seenBy != null ? message.seenBy : new ArrayList<SeenByModel>()) {
            final View view = LayoutInflater.from(this).inflate(R.layout.item_status_message_details, readByList, false);
            final ImageView ivAvatar = view.findViewById(R.id.ivAvatar);
            final TextView tvName = view.findViewById(R.id.tvName);
            final TextView tvTime = view.findViewById(R.id.tvTime);

            final String recentAvatarUrl = AppUtils.getUserRecentAvatarUrl(seenByModel.getUser());
            ImageLoader.loadUrlWithPlaceholder(recentAvatarUrl, ivAvatar, false, null, null, R.drawable.ic_avatar_placeholder);

            ContactsManager.getInstance().fetchContactByNumber(seenByModel.getUser().phoneNumber, new ContactsManager.ContactCallback() {
                @Override
                public void onContact(final ContactModel contact) {
                    String displayName = contact != null ? contact.displayName : seenByModel.getUser().name;
                    tvName.setText(displayName);
                }
            });

            tvTime.setText(formatTime(seenByModel.at));

            readByList.addView(view);
        }

        // Here everyone in sentTo who has not read the message counts as remaining, whether
        // delivered or not; for example, sentTo 10 and seenBy 4 gives 6.
        final int seenListCount = message.seenBy != null ? message.seenBy.size() : 0;
        final int seenTotal = message.sentTo != null ? message.sentTo.size() : 0;
        final int seenCount = seenTotal - seenListCount;
        if (seenCount <= 0) {
            groupReadByRemaining.setVisibility(View.GONE);
        } else {
            groupReadByRemaining.setText(String.format(getString(R.string._remaining), seenCount));
        }
    }

    private void showPrivateTimes() {
        final TextView tvDelivered = findViewById(R.id.tvDeliveredTime);
        final TextView tvSeen = findViewById(R.id.tvSeenTime);

        // Only the first entry of each list is shown, and a missing or empty list shows a dash.
        if (message.deliveredTo != null && message.deliveredTo.size() > 0) {
            tvDelivered.setText(formatTime(message.deliveredTo.get(0).at));
        } else {
            tvDelivered.setText("-");
        }

        if (message.seenBy != null && message.seenBy.size() > 0) {
            tvSeen.setText(formatTime(message.seenBy.get(0).at));
        } else {
            tvSeen.setText("-");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
