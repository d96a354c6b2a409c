/*
 * Shows the links shared in one chat room as a list split into date sections, searchable and
 * opening each link on tap. onCreate takes the room id from the arguments, and onCreateView binds
 * the views and starts an asynchronous load of type-9 messages. The callback keeps the result in
 * messages and renders it through showMessages. filterMessages narrows messages into
 * filteredMessages and renders that list. showMessages groups the messages by date, then creates
 * the adapter, click handler and layout manager once per view, or otherwise only swaps the data.
 */
package app.media.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.calllog.MessageRecord;

import com.beldetix.flom.chat.media.MediaActivity;
import com.beldetix.flom.chat.media.adapters.LinksAdapter;
import com.beldetix.flom.chat.media.adapters.StickyHeaderGridLayoutManager;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.extendables.BaseFragment;
import com.beldetix.flom.messenger.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

public class LinksFragment extends BaseFragment {

    /**
     * Room key from the arguments; if it is null no load is started and the empty label keeps its
     * inflated state.
     */
    private String roomId;

    private TextView emptyLabel;
    private RecyclerView recyclerView;
    private LinksAdapter adapter;
    /**
     * Buffer reused across searches; it is cleared before each refill, so the adapter always
     * receives the latest result only.
     */
    private List<Message> filteredMessages;
    /**
     * Last loaded list, null until the callback fires; filterMessages and setUserVisibleHint guard
     * against that null.
     */
    private List<Message> messages;

    public static LinksFragment newInstance(String roomId) {
        LinksFragment fragment = new LinksFragment();
        Bundle args = new Bundle();
        // Stored as Serializable and read with getString, which works because the value is a
        // String.
        args.putSerializable("ROOM_DB_ID", roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            roomId = getArguments().getString("ROOM_DB_ID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_links,
                container, false);

        recyclerView = rootView.findViewById(R.id.rvLinks);
        emptyLabel = rootView.findViewById(R.id.noLinksLabel);

        // Called after both views are found, since the callback's showMessages writes to
        // emptyLabel and recyclerView.
        loadMessages();

        return rootView;
    }

    /**
     * Keeps a message when the search text, compared in lower case, occurs in its decrypted text
     * or, if it has link data, in the host, site name, title or URL. Searching "news" would keep a
     * link whose host contains news even when the message text does not.
     */
    public void filterMessages(final String searchText) {

        // The search is ignored unless this fragment is the current page of a MediaActivity, so
        // only the visible tab refilters.
        if (getActivity() == null || !(getActivity() instanceof MediaActivity) ||
                !((MediaActivity) getActivity()).isCurrentFragment(LinksFragment.this))
        {
            return;
        }

        if (searchText.length() < 1) {
            if (filteredMessages == null) {
                filteredMessages = new ArrayList<>();
            }

            filteredMessages.clear();
            // Copies messages instead of aliasing it, so clearing filteredMessages on a later call
            // leaves the loaded list intact.
            filteredMessages.addAll(messages != null ? messages : new ArrayList<Message>());

            showMessages(filteredMessages);
        }
        else {
            if (filteredMessages == null) {
                filteredMessages = new ArrayList<>();
            }

            if (messages == null) {
                // A search before the load arrives works on an empty list; the load callback later
                // overwrites messages.
                messages = new ArrayList<>();
            }

            filteredMessages.clear();

            for (Message message : messages) {
                if (message.getDecryptedMessage().toLowerCase().contains(searchText.toLowerCase())) {
                    filteredMessages.add(message);
                }
                else {
                    // Link fields are read only when linkData exists; otherwise a message matches
                    // on its text alone.
                    if (message.attributes.linkData != null) {
                        if (message.attributes.linkData.host.toLowerCase().contains(searchText.toLowerCase()) ||
                                message.attributes.linkData.siteName.toLowerCase().contains(searchText.toLowerCase()) ||
                                    message.attributes.linkData.title.toLowerCase().contains(searchText.toLowerCase()) ||
                                        message.attributes.linkData.url.toLowerCase().contains(searchText.toLowerCase()))
                        {
                            filteredMessages.add(message);
                        }
                    }
                }
            }

            showMessages(filteredMessages);
        }
    }

    private void loadMessages() {

        if (roomId == null) {
            return;
        }

        // Loads this room's messages of type 9; the callback runs later, so the screen shows
        // nothing until it fires.
        MessageRecord.loadMessagesByType(roomId, 9,
                new MessageRecord.MessagesCallback() {
            @Override
            public void onMessagesLoaded(ArrayList<Message> messages) {

                LinksFragment.this.messages = messages;
                showMessages(messages);
            }
        });
    }

    /**
     * Builds date sections in descending order: the current month under key 15, other months of
     * this year under their Calendar month 0 to 11, and other years under the year. Because 15
     * exceeds every month value, the reverse comparator always places it first. With the current
     * month at 2, messages from months 2 and 0 and one from an earlier year yield sections keyed
     * 15, 0, then that year. Each message's sectionHeader is overwritten with its key.
     */
    private List<List<Message>> groupByDate(List<Message> messages) {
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

        for (Message message : messages) {
            // A new Calendar for each message, set from the creation time in milliseconds.
            Calendar timestamp = Calendar.getInstance();
            timestamp.setTimeInMillis(message.created);

            int month = timestamp.get(Calendar.MONTH);
            int year = timestamp.get(Calendar.YEAR);

            // Messages from any other year, earlier or later, go to a separate map, so year
            // numbers cannot collide with month keys.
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

        // All current-year sections are added before the year sections, so older years always
        // follow this year's months.
        for (Integer month : monthBasedMap.keySet()) {
            monthBasedSections.add(monthBasedMap.get(month));
        }

        for (Integer year : yearBasedMap.keySet()) {
            monthBasedSections.add(yearBasedMap.get(year));
        }

        return monthBasedSections;
    }

    private void showMessages(List<Message> messages) {

        // An empty list shows the label and empties any existing adapter; without an adapter
        // nothing else changes.
        if (messages.size() == 0) {
            emptyLabel.setVisibility(View.VISIBLE);
            if (adapter != null) {
                adapter.setData(new ArrayList<List<Message>>());
            }
        }
        else {
            List<List<Message>> dateSections = groupByDate(messages);

            emptyLabel.setVisibility(View.GONE);

            // The adapter, click handler and layout manager are set up once per view; later calls
            // only swap the data.
            if (adapter == null || recyclerView.getAdapter() != adapter) {
                // Rebuilt when no adapter exists or the RecyclerView holds another one, such as
                // after onCreateView runs again.
                adapter = new LinksAdapter(dateSections);

                adapter.setOnItemClickListener(new LinksAdapter.LinksClickListener() {
                    @Override
                    public void onItemClick(Message message) {
                        // Opens the URL with an ACTION_VIEW intent; a tap requires the message to
                        // have link data.
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(message.attributes.linkData.url));
                        LinksFragment.this.startActivity(intent);
                    }
                });

                StickyHeaderGridLayoutManager layoutManager = new StickyHeaderGridLayoutManager(1);

                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
            }
            else {
                adapter.setData(dateSections);
            }
        }
    }

    /**
     * On every visibility change, shown or hidden, the full loaded list is rendered again, which
     * replaces any active filter result.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (messages != null) {
            showMessages(messages);
        }
    }
}
