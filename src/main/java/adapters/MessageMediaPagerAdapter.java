/*
 * Pages through a list of messages shared with the caller, building a video, audio or image
 * preview fragment for each message. It remembers the fragment the pager currently shows.
 * removeItem takes the message out of that same list and refreshes the pager.
 */
package adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.beldetix.flom.chat.models.Message;

import java.util.List;

import app.trim.BaseMediaFragment;
import chat.media.AudioPreviewFragment;
import chat.media.ImagePreviewFragment;
import chat.media.VideoPreviewFragment;

/**
 * The pages of the media preview: one preview fragment a message, chosen by its type (102 video,
 * 103 audio, anything else an image). Removing a message recreates the pages after it.
 */
public class MessageMediaPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Message> messages;
    private BaseMediaFragment currentFragment;

    public MessageMediaPagerAdapter(FragmentManager fm, List<Message> messages) {
        super(fm);
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Message message = messages.get(position);
        if (message.type == 102) return VideoPreviewFragment.newInstanceFromMessage(message);
        if (message.type == 103) return AudioPreviewFragment.newInstance(message);
        return ImagePreviewFragment.newInstanceForMessage(message, null);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE for every fragment makes the pager drop and rebuild its pages on
        // each notifyDataSetChanged, so after a removal no page keeps a message from its old
        // position.
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // The cast holds only while every fragment getItem builds is a BaseMediaFragment.
        currentFragment = (BaseMediaFragment) object;
    }

    public Message getMessage(int position) {
        return messages.get(position);
    }

    public void removeItem(int position) {
        messages.remove(position);
        notifyDataSetChanged();
    }

    public BaseMediaFragment getCurrentFragment() {
        return currentFragment;
    }
}
