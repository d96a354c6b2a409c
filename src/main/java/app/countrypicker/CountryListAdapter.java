/*
 * Shows a list of countries in a RecyclerView, one row per entry with its name and flag, and
 * passes a tapped row's country to the listener given at construction. onCreateViewHolder inflates
 * the row layout and the holder looks up its flag, name and container views once. onBindViewHolder
 * then fills those views from the list entry at the given position.
 */
package app.countrypicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pickerui.OnCountrySelectedListener;

public class CountryListAdapter extends RecyclerView.Adapter<CountryListAdapter.CountryViewHolder> {

    private Context context;
    private List<com.mukesh.countrypicker.Country> countries;
    private OnCountrySelectedListener listener;
    /**
     * Color for country names; 0 means none was given, and rows then fall back to opaque black.
     */
    private int textColor;

    public CountryListAdapter(Context context, List<com.mukesh.countrypicker.Country> countries,
                              OnCountrySelectedListener listener, int textColor) {
        this.context = context;
        // The caller's list is held, not copied, so the caller keeps ownership of its contents.
        this.countries = countries;
        this.listener = listener;
        this.textColor = textColor;
    }

    @Override
    public void onBindViewHolder(final CountryViewHolder holder, int position) {
        final com.mukesh.countrypicker.Country country = countries.get(position);
        holder.nameView.setText(country.getName());

        // Opaque black is the default; the field replaces it only when nonzero, so a fully
        // transparent color (0) cannot be chosen this way.
        int textColor = 0xff000000;

        if (this.textColor != 0) {
            textColor = this.textColor;
        }
        holder.nameView.setTextColor(textColor);
        // Called with the context before getFlag() is read; a result of -1 clears the flag view.
        country.loadFlagByCode(context);
        if (country.getFlag() != -1) {
            holder.flagView.setImageResource(country.getFlag());
        } else {
            holder.flagView.setImageDrawable(null);
        }
        // The click listener is set again on every bind, so a recycled row reports the country it
        // shows now, captured in the final local.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCountrySelected(country);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; an empty list shows no rows.
        return countries.size();
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(ResLayouts.itemLayout, parent, false);
        return new CountryViewHolder(view);
    }

    class CountryViewHolder extends RecyclerView.ViewHolder {
        private ImageView flagView;
        private TextView nameView;
        private LinearLayout container;

        CountryViewHolder(View itemView) {
            super(itemView);
            flagView = itemView.findViewById(ResIds.flagImage);
            nameView = itemView.findViewById(ResIds.nameText);
            container = itemView.findViewById(ResIds.rootLayout);
        }
    }
}
