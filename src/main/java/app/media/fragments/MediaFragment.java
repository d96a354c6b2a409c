/*
 * Shows one chat room's media as a three-wide grid of date sections, opening a preview screen on
 * tap. onCreate reads the room id, user and room from the arguments, and onCreateView binds the
 * views and loads messages of four types asynchronously. The callback stores them and calls
 * showMessages, which drops messages without a file unless they qualify as links, groups the rest
 * by date, and builds the adapter once per view or swaps its data. onResume renders the stored
 * list again.
 */
package app.media.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.calllog.MessageRecord;

import com.bumptech.glide.Glide;
import com.beldetix.flom.chat.MediaPreviewActivity;
import com.beldetix.flom.chat.media.adapters.MediaAdapter;
import com.beldetix.flom.chat.media.adapters.StickyHeaderGridLayoutManager;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.extendables.BaseFragment;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.RoomModel;
import com.beldetix.flom.networking.models.UserModel;

import listeners.RecyclerScrollListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class MediaFragment extends BaseFragment {

    /**
     * User and room are only passed on to the preview screen when an item is tapped.
     */
    private UserModel user;
    private RoomModel room;
    private String roomId;

    private TextView emptyLabel;
    private RecyclerView recyclerView;
    private MediaAdapter adapter;
    /**
     * Loaded list; showMessages removes dropped messages from it in place, so after the first
     * render it holds only the displayed items.
     */
    private List<Message> messages;

    public static MediaFragment newInstance(UserModel user, RoomModel room, String roomId) {
        MediaFragment fragment = new MediaFragment();
        Bundle args = new Bundle();
        args.putSerializable("ROOM_DB_ID", roomId);
        args.putParcelable("USER", user);
        args.putParcelable("ROOM", room);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            roomId = getArguments().getString("ROOM_DB_ID");
            user = getArguments().getParcelable("USER");
            room = getArguments().getParcelable("ROOM");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_media, container, false);
        emptyLabel = rootView.findViewById(R.id.noMediaLabel);
        recyclerView = rootView.findViewById(R.id.rvMedia);

        setupToolbar();
        refreshEmptyState();
        // Requires roomId from the arguments; without it no load happens.
        loadMessages();

        return rootView;
    }

    private void setupToolbar() {
    }

    private void refreshEmptyState() {
    }

    private void loadMessages() {

        if (roomId == null) {
            return;
        }

        // Requests messages of types 2, 3, 4 and 10 for this room in one call, delivered later
        // through the callback.
        MessageRecord.loadMessagesByTypes(roomId, new Integer[] {
                2, 3,
                        4, 10 },
                        new MessageRecord.MessagesCallback() {
            @Override
            public void onMessagesLoaded(ArrayList<Message> messages) {

                MediaFragment.this.messages = messages;
                showMessages(messages);
            }
        });
    }

    /**
     * Filters through the iterator, removing entries from the caller's list itself, then groups
     * what remains into descending date sections as the other media tabs do. A fileless message of
     * type 6 whose text begins with http stays; the same message with plain text is removed, as is
     * any fileless message of another type.
     */
    private List<List<Message>> groupMediaByDate(List<Message> messages) {
        //drop messages without a file, except those of type 6 or 114 whose text is a link

        Iterator<Message> messagesIterator = messages.iterator();

        Message temp;
        while (messagesIterator.hasNext()) {
            temp = messagesIterator.next();

            // Both the outer file holder and its inner file must be present for a message to count
            // as having a file.
            if (temp.file == null || temp.file.file == null) {
                if (temp.type == 6 ||
                        temp.type == 114)
                {
                    if (!temp.getDecryptedMessage().startsWith("http")) {
                        messagesIterator.remove();
                    }
                }
                else {
                    messagesIterator.remove();
                }
            }
        }

        // Grouping starts only after filtering, so dropped messages never receive a sectionHeader.
        List<List<Message>> monthBasedSections = new ArrayList<>();

        //for sorting our map in descending order
        TreeMap<Integer, List<Message>> monthBasedMap =
                new TreeMap<>(Collections.<Integer>reverseOrder());
        TreeMap<Integer, List<Message>> yearBasedMap =
                new TreeMap<>(Collections.<Integer>reverseOrder());

        Calendar currentTime = Calendar.getInstance();
        currentTime.setTimeInMillis(System.currentTimeMillis());
        int currentMonth = currentTime.get(Calendar.MONTH);
        int currentYear = currentTime.get(Calendar.YEAR);

        // The current month is keyed 15, above the month range 0 to 11, so it comes first in the
        // reverse-ordered map. Other months of this year keep their month number, and other years
        // their year number, in a separate map.
        for (Message message : messages) {
            Calendar timestamp = Calendar.getInstance();
            timestamp.setTimeInMillis(message.created);

            int month = timestamp.get(Calendar.MONTH);
            int year = timestamp.get(Calendar.YEAR);

            if (year != currentYear) {
                //not this year

                if (!yearBasedMap.containsKey(year)) {
                    yearBasedMap.put(year, new ArrayList<Message>());
                }

                message.sectionHeader = year;
                yearBasedMap.get(year).add(message);
            }
            else {
                if (month == currentMonth) {
                    //current month
                    if (!monthBasedMap.containsKey(15)) {
                        monthBasedMap.put(15, new ArrayList<Message>());
                    }

                    message.sectionHeader = 15;
                    monthBasedMap.get(15).add(message);
                }
                else {
                    //this year
                    if (!monthBasedMap.containsKey(month)) {
                        monthBasedMap.put(month, new ArrayList<Message>());
                    }

                    message.sectionHeader = month;
                    monthBasedMap.get(month).add(message);
                }
            }
        }

        // Current-year sections come before year sections, each block in descending key order.
        for (Integer month : monthBasedMap.keySet()) {
            monthBasedSections.add(monthBasedMap.get(month));
        }

        for (Integer year : yearBasedMap.keySet()) {
            monthBasedSections.add(yearBasedMap.get(year));
        }

        return monthBasedSections;
    }

    private void showMessages(List<Message> messages) {

        List<List<Message>> dateSections = groupMediaByDate(messages);

        // When filtering leaves nothing, only the label is shown; an adapter that already exists
        // keeps its previous sections.
        if (dateSections.size() == 0) {
            emptyLabel.setVisibility(View.VISIBLE);
        }
        else {
            emptyLabel.setVisibility(View.GONE);
            // This is the same list object that the filter has just pruned.
            this.messages = messages;

            if (adapter == null || recyclerView.getAdapter() != adapter) {
                adapter = new MediaAdapter(dateSections);
                adapter.setOnItemClickListener(new MediaAdapter.MediaClickListener() {
                    @Override
                    public void onItemClick(int position, Message message, ImageView imageView) {
                        // The static position is set before startAtPosition is called.
                        MediaPreviewActivity.currentPosition = position;
                        MediaPreviewActivity.startAtPosition(getActivity(), null, MediaFragment.this.user,
                                MediaFragment.this.room, message, position);
                    }
                });

                // Grid with argument 3, compared with 1 in the document and link lists.
                StickyHeaderGridLayoutManager layoutManager = new StickyHeaderGridLayoutManager(3);

                recyclerView.setLayoutManager(layoutManager);
                // The scroll listener receives the Glide manager tied to this fragment; it is
                // added only when a new adapter is built, so swapping data does not stack
                // listeners.
                recyclerView.addOnScrollListener(new RecyclerScrollListener(
                        Glide.with(MediaFragment.this)));
                recyclerView.setAdapter(adapter);
            }
            else {
                adapter.setData(dateSections);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (messages != null) {
            showMessages(messages);
            refreshEmptyState();
        }
    }
}
