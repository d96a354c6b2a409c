/*
 * Shows bank accounts as tappable rows, each with a bank icon and a capitalized name. The adapter
 * renders the list it holds. addData, setData, removeItem and clearData change that list and
 * notify RecyclerView, and each ViewHolder reads its row by position in bindItem. Selection is
 * kept on the BankAccount objects through their selected flag, so a tap rewrites flags across the
 * list, redraws every row and then reports the tapped account to the registered
 * OnItemClickedListener.
 */
package com.beldetix.flom.onboarding.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.BankAccount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.BankIcons;

public class BankRecyclerViewAdapter extends RecyclerView.Adapter<BankRecyclerViewAdapter.ViewHolder> {

    /**
     * Uppercases the first character and lowercases the rest, so "HSBC bank" becomes "Hsbc bank";
     * a null line is returned unchanged.
     */
    private static String capitalize(String line)
    {
        if (line == null) return line;
        return line.substring(0, 1).toUpperCase() + line.substring(1).toLowerCase();
    }

    private final Context context;
    private OnItemClickedListener onItemClickedListener;
    private List<BankAccount> data;

    public BankRecyclerViewAdapter(List<BankAccount> data, Context ctx) {
        this.data = data;
        this.context = ctx;
    }


    public void setListener(OnItemClickedListener onItemClickedListener) {
        this.onItemClickedListener = onItemClickedListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.bindItem(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_bank, parent, false));
    }

    /**
     * Announces only the appended range, starting at the old size: with 3 rows and 2 new items,
     * positions 3 and 4 are inserted. A null list is first replaced by an empty one so the append
     * can run.
     */
    public void addData(List<BankAccount> rideItems) {
        if (data == null)
            data = new ArrayList<>();

        int size = this.data.size();
        this.data.addAll(rideItems);
        notifyItemRangeInserted(size, rideItems.size());
    }

    public void clearData() {
        this.data.clear();
        notifyDataSetChanged();
    }

    public interface OnItemClickedListener {
        void onItemClicked(BankAccount item);
        void onItemLongClicked(BankAccount item);
    }

    public List<BankAccount> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void removeItem(Object obj) {
        this.data.remove(obj);
        notifyDataSetChanged();
    }

    /**
     * Refills the existing list instead of keeping the argument, so a list that was passed to the
     * constructor is changed in place.
     */
    public void setData(List<BankAccount> data) {
        if (this.data == null)
            this.data = new ArrayList<>();

        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public interface Binder {
        void bindItem(int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements Binder {

        ImageView imgBankAvatar;
        TextView tvBankAccNumber;
        View viewSelected;

        ViewHolder(View itemView) {
            super(itemView);

            imgBankAvatar = itemView.findViewById(R.id.img_bank_avatar);
            viewSelected = itemView.findViewById(R.id.view_selected);
            tvBankAccNumber = itemView.findViewById(R.id.tv_bank_acc_number);
        }

        @Override
        public void bindItem(int position) {

            final BankAccount item = data.get(position);

            // An account with an empty name gets a blank row that cannot be clicked, and returning
            // here also keeps capitalize from receiving an empty string.
            if (TextUtils.isEmpty(item.name)) {
                imgBankAvatar.setImageDrawable(null);
                tvBankAccNumber.setText("");
                viewSelected.setVisibility(View.GONE);
                itemView.setOnClickListener(null);
                return;
            }

            HashMap<String, String> iconNames = BankIcons.BankIconMap.iconNames;


            // Icon names are keyed by the lowercased bank name. A non-empty entry is resolved as a
            // drawable of that name in the app package; otherwise button_green is shown.
            if (!TextUtils.isEmpty(iconNames.get(item.name.toLowerCase()))) {
                int id = context.getResources().getIdentifier(iconNames.get(item.name.toLowerCase()), "drawable", context.getPackageName());
                imgBankAvatar.setImageDrawable(context.getResources().getDrawable(id));
            } else {
                imgBankAvatar.setImageDrawable(context.getResources().getDrawable(R.drawable.button_green));
            }

            tvBankAccNumber.setText(capitalize(item.name));

            if (item.selected) {
                viewSelected.setVisibility(View.VISIBLE);
                tvBankAccNumber.setTextColor(context.getResources().getColor(R.color.main_green));
            } else {
                viewSelected.setVisibility(View.GONE);

                //here color will be changed according to theme

                TypedValue typedValue = new TypedValue();
                Resources.Theme theme = context.getTheme();
                // With references resolved, resourceId is the color resource behind the theme's
                // textColor attribute, so unselected names follow the active theme.
                theme.resolveAttribute(R.attr.textColor, typedValue, true);
                int textColor= typedValue.resourceId;

                tvBankAccNumber.setTextColor(context.getResources().getColor(textColor));
            }

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // Tapping a selected row clears its flag. Tapping any other row first clears
                    // every flag, which leaves only the tapped account selected. The whole list is
                    // redrawn because another row's state may have changed.
                    if (item.selected){
                        item.selected = false;
                        notifyDataSetChanged();
                    }
                    else {

                        for (BankAccount d : data){
                            d.selected = false;
                        }

                        item.selected = true;
                        notifyDataSetChanged();
                    }

                    // Called after both selecting and deselecting, and item.selected tells which
                    // of the two happened.
                    onItemClickedListener.onItemClicked(item);
                }
            });
        }
    }
}
