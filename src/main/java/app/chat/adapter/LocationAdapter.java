/*
 * Shows place strings as search suggestions under a map search field and turns a tapped suggestion
 * into a map position. Each row splits its string into a name and an address. Tapping the row
 * geocodes the full string through the LocationFinder, centres the GoogleMap on the first result
 * with a single marker and stores that point in selectedLatLng. It then empties the list and hides
 * both the RecyclerView and the keyboard. The row's arrow only copies the name into the search
 * field. The list is the caller's own object, so clearing it here also empties it for the caller.
 */
package app.chat.adapter;

import android.location.Address;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.beldetix.flom.messenger.R;

import java.util.List;

import location.LocationFinder;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;

public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationViewHolder> {

    private final EditText searchEditText;
    private final InputMethodManager inputMethodManager;
    private final RecyclerView recyclerView;
    private final GoogleMap mapController;
    private final LocationFinder geocoder;
    private final List<String> locations;
    /**
     * Stays null until a tapped suggestion geocodes to at least one address; each later successful
     * tap replaces it.
     */
    public LatLng selectedLatLng;

    @Override
    public int getItemCount() {
        // A null list is reported as empty rather than failing.
        return locations == null ? 0 : locations.size();
    }

    @Override
    public void onBindViewHolder(final LocationViewHolder holder, int position) {
        final String location = locations.get(position);
        // Null or empty strings are not bound; the row is hidden further down instead.
        if (location != null && !location.isEmpty()) {
            String name = "";
            String address = "";
            // Splits at the first comma, and the address starts two characters later, assuming ",
            // ". Example: "Cafe, Main St" gives "Cafe" and "Main St". A string with nothing after
            // its comma gives an empty address.
            int firstCommaIndex = location.indexOf(',');
            if (firstCommaIndex != -1) {
                name = location.substring(0, firstCommaIndex);
                // Math.min keeps the start index inside the string: for "Cafe," the start would be
                // 6 but is clamped to the length 5.
                address = location.substring(Math.min(location.indexOf(',') + 2, location.length()));
            } else {
                name = location;
            }
            // The listeners below need a final copy, because name is assigned more than once.
            final String pl = name;
            final ImageView upArrow = holder.upArrow;
            final TextView placeName = holder.placeName;
            final TextView placeAddress = holder.placeAddress;
            final View searchPrediction = holder.locationLayout;
            // A recycled holder may have been hidden by an earlier empty entry, so visibility is
            // restored on every bind.
            holder.rootView.setVisibility(View.VISIBLE);
            placeName.setText(name);
            placeAddress.setText(address);

            searchPrediction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The field is disabled while the geocode call runs synchronously in the click
                    // handler, and it is re-enabled whatever the result.
                    searchEditText.setEnabled(false);
                    searchEditText.setText(pl);
                    List<Address> addresses = geocoder.geocode(location, 1);
                    // With no result, the map, list and selection stay as they were; only the
                    // field text has changed.
                    if (addresses.size() > 0) {
                        Address first = addresses.get(0);
                        LocationAdapter.this.selectedLatLng = new LatLng(first.getLatitude(), first.getLongitude());
                        // Clearing first leaves exactly one marker on the map, placed at zoom
                        // level 15.
                        LocationAdapter.this.mapController.clear();
                        LocationAdapter.this.mapController.moveCamera(CameraUpdateFactory.newLatLngZoom(LocationAdapter.this.selectedLatLng, 15.0f));
                        LocationAdapter.this.mapController.addMarker(new MarkerOptions().position(LocationAdapter.this.selectedLatLng));

                        // After the list is emptied, the refresh reports zero items, so no
                        // suggestion rows stay bound.
                        LocationAdapter.this.locations.clear();
                        LocationAdapter.this.recyclerView.setVisibility(View.GONE);
                        LocationAdapter.this.notifyDataSetChanged();
                        LocationAdapter.this.inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                    }
                    searchEditText.setEnabled(true);
                }
            });
            upArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Moving the selection to pl.length() leaves the cursor after the copied name
                    // so the user can keep typing.
                    searchEditText.setText(pl);
                    searchEditText.setSelection(pl.length());
                }
            });
            return;
        }
        holder.rootView.setVisibility(View.GONE);
        
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_location, parent, false);
        return new LocationViewHolder(itemView);
    }

    public LocationAdapter(List<String> locs, GoogleMap mapController, LocationFinder geocoder, RecyclerView rv, InputMethodManager inputMethodManager, EditText editText) {
        locations = locs;
        this.mapController = mapController;
        this.recyclerView = rv;
        this.inputMethodManager = inputMethodManager;
        this.searchEditText = editText;
        this.selectedLatLng = null;
        this.geocoder = geocoder;
    }

    /**
     * Looks up the row's views once per inflated row so that binds reuse them.
     */
    public class LocationViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rootView;
        ImageView upArrow;
        TextView placeName;
        TextView placeAddress;
        LinearLayout locationLayout;

        public LocationViewHolder(View itemView) {
            super(itemView);
            this.placeName = itemView.findViewById(R.id.place_location);
            this.placeAddress = itemView.findViewById(R.id.place_location_additional);
            this.locationLayout = itemView.findViewById(R.id.location_layout);
            this.upArrow = itemView.findViewById(R.id.up_arrow);
            this.rootView = itemView.findViewById(R.id.root_view);
            
        }
    }

}
