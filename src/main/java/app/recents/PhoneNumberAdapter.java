/*
 * Lists a contact's phone numbers with the middle of each masked by AppUtils.maskMiddle, and
 * reports the tapped PhoneModel to the listener given at construction. setData copies the given
 * numbers into the adapter's own list and redraws; until then the count is zero.
 */
package app.recents;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.contacts.PhoneModel;
import com.beldetix.flom.messenger.R;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;

public class PhoneNumberAdapter extends RecyclerView.Adapter<PhoneNumberAdapter.PhoneViewHolder> {
    private List<PhoneModel> phoneNumbers;
    /**
     * Called on every tap without a null check, so a non-null listener is expected at
     * construction.
     */
    private final OnPhoneClickListener listener;

    public PhoneNumberAdapter(OnPhoneClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (phoneNumbers != null) {
            return phoneNumbers.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(PhoneViewHolder holder, int position) {
        holder.bindItem(position);
    }

    @Override
    public PhoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the parent's context, since this adapter holds no Context of its own.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_numbers, parent, false);
        return new PhoneViewHolder(view);
    }

    public void setData(List<PhoneModel> phones) {
        if (this.phoneNumbers == null)
            this.phoneNumbers = new ArrayList<>();

        this.phoneNumbers.clear();
        this.phoneNumbers.addAll(phones);
        notifyDataSetChanged();
    }

    public interface OnPhoneClickListener {
        void onPhoneClick(PhoneModel phoneModel);
    }

    public class PhoneViewHolder extends RecyclerView.ViewHolder {

        public TextView numberView;
        public TextView chooseView;
        public LinearLayout itemLayout;

        public PhoneViewHolder(View itemView) {
            super(itemView);
            numberView = itemView.findViewById(R.id.number);
            chooseView = itemView.findViewById(R.id.choose_tv);
            itemLayout = itemView.findViewById(R.id.number_item);
        }

        public void bindItem(int position) {
            final PhoneModel phone = phoneNumbers.get(position);
            // Only the masked formattedNumber is shown; the listener receives the full PhoneModel,
            // not the displayed text.
            String maskedNumber = AppUtils.maskMiddle(phone.formattedNumber);
            numberView.setText(maskedNumber);

            // The listener captures this row's PhoneModel and is replaced on each bind, so reused
            // holders report the right number.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPhoneClick(phone);
                }
            });
        }
    }
}
