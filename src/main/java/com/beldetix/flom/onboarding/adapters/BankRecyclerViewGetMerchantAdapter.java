/*
 * Lists bank accounts as rows showing the bank icon and account number, and marks the account the
 * user last tapped. Selection is held in the adapter's selectedItem field and matched with equals
 * while binding, so the adapter does not modify the BankAccount objects on a tap. The
 * list-changing methods edit the adapter's list and notify RecyclerView. A tap updates
 * selectedItem, redraws all rows and then reports the account to the OnItemClickedListener.
 */
package com.beldetix.flom.onboarding.adapters;

import android.content.Context;
import android.text.TextUtils;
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

public class BankRecyclerViewGetMerchantAdapter extends RecyclerView.Adapter<BankRecyclerViewGetMerchantAdapter.ViewHolder> {

    private final Context context;
    private OnItemClickedListener onItemClickedListener;
    private List<BankAccount> data;
    /**
     * Null until the first tap, so no row starts marked. setData and clearData do not reset it, so
     * any later row that equals it shows the mark.
     */
    private BankAccount selectedItem = null;

    public BankRecyclerViewGetMerchantAdapter(List<BankAccount> data, Context ctx) {
        this.data = data;
        this.context = ctx;
    }


    public void setListener(OnItemClickedListener onItemClickedListener) {
        this.onItemClickedListener = onItemClickedListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindItem(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_bank_get_merchant, parent, false));
    }

    public void addData(List<BankAccount> rideItems) {
        if (data == null)
            data = new ArrayList<>();

        int size = this.data.size();
        this.data.addAll(rideItems);
        // Announces only the appended range, starting at the old size: 5 rows plus 3 new items
        // notify positions 5 to 7.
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
     * Copies the argument into the adapter's list rather than keeping the reference, and creates
     * that list first if it is null.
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

        ImageView imgBankAvatar,imgBankSelected;
        TextView tvBankAccNumber;

        ViewHolder(View itemView) {
            super(itemView);

            imgBankSelected = itemView.findViewById(R.id.img_selected);
            imgBankAvatar = itemView.findViewById(R.id.img_bank_avatar);
            tvBankAccNumber = itemView.findViewById(R.id.tv_bank_acc_number);

        }

        @Override
        public void bindItem(int position) {

            final BankAccount item = data.get(position);
            HashMap<String, String> iconNames = BankIcons.BankIconMap.iconNames;


            // The bank name is lowercased to look up an icon name. With a non-empty entry the
            // drawable of that name in the app package is shown; otherwise the icon view is
            // hidden, so a recycled row keeps no old image.
            if (!TextUtils.isEmpty(iconNames.get(item.getBankName().toLowerCase()))) {
                imgBankAvatar.setVisibility(View.VISIBLE);
                int id = context.getResources().getIdentifier(iconNames.get(item.getBankName().toLowerCase()), "drawable", context.getPackageName());
                imgBankAvatar.setImageDrawable(context.getResources().getDrawable(id));
            } else {
                imgBankAvatar.setVisibility(View.GONE);
            }

            // An empty or null account number is shown as a dash.
            if (TextUtils.isEmpty(item.accountNumber))
                tvBankAccNumber.setText("-");
            else
                tvBankAccNumber.setText(item.accountNumber);

            // Each bind sets the mark to visible or gone, because recycled holders keep the
            // previous row's visibility.
            if(selectedItem != null && selectedItem.equals(item)){
                imgBankSelected.setVisibility(View.VISIBLE);
            }
            else{
                imgBankSelected.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // A tap always selects, even on the row that is already selected, so there is
                    // no toggle-off. The full redraw removes the mark from the previously selected
                    // row.
                    selectedItem = item;
                    notifyDataSetChanged();
                    onItemClickedListener.onItemClicked(item);
                }
            });
        }
    }
}
