/*
 * Searches a chat's stored messages for the text in the search box and steps through the hits.
 * onQueryChanged waits 600 ms in the background and calls search only if the box still holds the
 * same text. search asks the store once per word, filters the hits off the UI thread, and
 * publishes them to matches only if its query is still the latest. navigate moves a 1-based
 * position over matches, and scrollToCurrent scrolls to that message and highlights it. listener
 * is called with no null check, so it must be set before results arrive or a scroll runs.
 */
package app.chat.messaging;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.WriterException;
import com.beldetix.flom.chat.ChatActivity;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.v3_features.chatinput.SearchChatView;

import java.util.ArrayList;

import app.chat.adapter.MessageAdapter;
import app.calllog.MessageRecord;
import app.loader.AsyncLoader;

public class ChatSearchController {
    public interface SearchListener {
        void onResultsChanged();
        void onPositionChanged();
    }

    /**
     * Set at the start of each search and nulled by clear. A finishing search publishes its
     * results only while its own query still equals this.
     */
    public String query = null;
    private ArrayList<Message> matches = new ArrayList<>();
    /**
     * 1-based index into matches of the selected hit. 0 means none is selected, as after a new
     * search or clear.
     */
    private int position = 0;
    public SearchListener listener;

    private void search(final String query, final ChatActivity activity) {
        this.query = query;
        this.position = 0;
        final long startTime = System.currentTimeMillis()/1000L;
        new AsyncLoader<Void>().execute(new AsyncLoader.DebounceTask<Void>() {
            private volatile ArrayList<Message> result = new ArrayList<>();

            @Override
            public void setUiForLoading() {
                super.setUiForLoading();
            }

            @Override
            public Void call() throws com.google.zxing.WriterException, InterruptedException {
                ArrayList<Message> qualified = new ArrayList<>();
                // Words are split on single spaces, so runs of spaces yield empty strings, which
                // are skipped here and below. An empty query therefore finds nothing and clears
                // matches.
                String[] strings = query.split(" ");
                for (String string : strings) {
                    if (string.length()==0) {
                        continue;
                    }
                    qualified.addAll(MessageRecord.searchMessages(activity.chatUser.roomID, string));
                }

                // Keep only messages that have a word starting with one of the query words
                ArrayList<Message> strict = new ArrayList<>();
                boolean satisfies;
                for (Message message : qualified) {
                    String string = message.getDecryptedMessage();
                    loop1:for (String s : string.split(" ")) {
                        if (s.length() == 0) {
                            continue;
                        }
                        satisfies = false;
                        loop2:for (String q : strings) {
                            if (q.length() == 0) {
                                continue;
                            }
                            if (s.startsWith(q)) {
                                // The match is a case-sensitive startsWith. For the query "he wo",
                                // "hello there" is kept through "hello", while "the show" is
                                // dropped because no word begins with "he" or "wo". contains keeps
                                // a message found by several query words from being added twice.
                                if (!strict.contains(message)) {
                                    strict.add(message);
                                }
                                satisfies = true;
                                break loop2;
                            }
                        }
                        if (satisfies) {
                            break loop1;
                        }
                    }
                }

                // Written here on the worker thread and read on the UI side in
                // setDataAfterLoading, which is why the field is volatile.
                result = strict;

                long endTime = System.currentTimeMillis()/1000L;
                return super.call();
            }

            @Override
            public void setDataAfterLoading(Void v) {
                // An older search, or one followed by clear (query null), fails this test and
                // leaves matches untouched.
                if (query.equals(ChatSearchController.this.query)) {
                    matches.clear();
                    matches.addAll(result);
                    listener.onResultsChanged();
                    listener.onPositionChanged();
                }
                super.setDataAfterLoading(v);
            }
        });
    }

    public void clear() {
        query = null;
        position = 0;
        matches.clear();
    }

    public void navigate(boolean forback, RecyclerView recyclerView) {
        if (forback) {
            // With 3 matches, forward goes 0→1→2→3 and then stops. Back stops at 1, so it never
            // returns to the unselected 0.
            if (position >= matches.size()) {
                return;
            }
            position++;
            scrollToCurrent(recyclerView);
        } else {
            if (position <= 1) {
                return;
            }
            position--;
            scrollToCurrent(recyclerView);
        }
    }

    public void scrollToCurrent(RecyclerView recyclerView) {
        final MessageAdapter adapter = (MessageAdapter) recyclerView.getAdapter();

        // position is 1-based
        if (matches.size() < position || position <= 0) {
            return;
        }

        // Position 1 maps to the first match. The match is looked up by indexOf, so one that is
        // not among the adapter's messages returns early without notifying the listener.
        final Message match = matches.get(position - 1);
        final int index = adapter.messages.indexOf(match);

        if (index < 0 || index >= adapter.getItemCount()) {
            return;
        }

        recyclerView.smoothScrollToPosition(index);
        // 300 ms after the scroll starts, searchQuery takes the match's _id and only that row is
        // redrawn.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.searchQuery = match._id;
                adapter.notifyItemChanged(index);
            }
        }, 300);
        listener.onPositionChanged();
    }

    public void updateCounter(SearchChatView searchView) {
        searchView.updateMatchCount(matches.size(), position);
    }

    public void onQueryChanged(final EditText editText, final ChatActivity activity) {
        final String query = editText.getText().toString();
        new AsyncLoader<Void>().execute(new AsyncLoader.DebounceTask<Void>() {

            @Override
            public Void call() throws WriterException, InterruptedException {
                // Each keystroke starts its own task. After 600 ms, only a task whose captured
                // text still equals the box runs a search, so typing "ab" then "abc" within that
                // time searches only "abc".
                Thread.sleep(600);
                return super.call();
            }

            @Override
            public void setDataAfterLoading(Void data) {
                super.setDataAfterLoading(data);
                String currentQuery = editText.getText().toString();
                if (currentQuery.equals(query)) {
                    search(currentQuery, activity);
                }
            }
        });
    }
}
