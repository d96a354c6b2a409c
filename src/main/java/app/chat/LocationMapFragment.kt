/*
 * Shows a place in a bottom sheet with a map and marker, a reverse-geocoded address line, travel
 * times from the device's position and a button that opens the point in an external maps app.
 * onCreateView drives the setup: it wires the bottom controls, fills the address and hides the
 * durations row. It then asks LocationFinder for the last known position and requests the map,
 * whose fragment it places in the container. The position comes back through onLocationChanged,
 * which calls fetchTravelDurations, and the durations row shows only when that request returns
 * data. Coordinates are read with longitude at index 0 and latitude at index 1.
 */
package app.chat

import android.app.Activity
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import app.ui.binding.BottomSheetLocationBinding
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.GetTravelDurationsResponse
import com.beldetix.flom.networking.models.LocationBusinessModel
import com.beldetix.flom.views.BottomControls
import retrofit2.Call
import retrofit2.Response
import java.io.IOException
import java.util.Locale
import location.LocationCallback
import location.LocationFinder
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.OnMapReadyCallback

/**
 * Of the map and LocationFinder callbacks, only onMapReady and onLocationChanged do any work; the
 * other three are left empty.
 */
class LocationMapFragment(): BottomSheetDialogFragment(), OnMapReadyCallback,
    LocationCallback{

    // The location goes in the arguments, which the system hands back to the empty constructor
    // when it recreates the sheet (a rotation, a restored process).
    constructor(location : LocationBusinessModel) : this() {
        arguments = Bundle().apply { putSerializable("location", location) }
    }

    /**
     * Set in onCreateView and used later by the open-maps click and the network callback.
     */
    private lateinit var activity: Activity
    /**
     * Deserialized from the arguments on every read; it throws if the fragment was created without
     * them.
     */
    val location : LocationBusinessModel
        get() = requireArguments().getSerializable("location") as LocationBusinessModel

    private lateinit var binding : BottomSheetLocationBinding
    private lateinit var locationManager: LocationFinder
    /**
     * Created with the sheet and added as a child fragment in onCreateView; getMapAsync then calls
     * onMapReady on this fragment.
     */
    private val mapFragment = SupportMapFragment()


    /**
     * Here this.location is the place and the parameter is the device. A null device position
     * sends no request, so the durations row stays hidden. Example: a place stored as [13.4, 52.5]
     * is passed as destLng 13.4 and destLat 52.5.
     */
    override fun onLocationChanged(location: Location?) {
        location?.let {
            fetchTravelDurations(it.latitude, it.longitude,
                this.location.coordinates[0].toDouble(),
                this.location.coordinates[1].toDouble())
        }
    }
    override fun onLocationResult(locationResult: LocationResult) {}
    override fun showLocationDialog() {}
    override fun onGeocodeError(e: IOException) {}


    private fun centerMap(latLng: LatLng, map: GoogleMap) {
        // Moves the camera without animation to the point at zoom level 12.
        val cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 12f)
        map.moveCamera(cameraUpdate)
    }
    override fun onMapReady(map: GoogleMap) {
        val point = LatLng(
            location.coordinates[1].toDouble(),
            location.coordinates[0].toDouble()
        )
        val options = MarkerOptions()
            .position(
                point
            )

        map.addMarker(options)

        // The camera is centred only once the map reports that it has loaded.
        map.setOnMapLoadedCallback {
            centerMap(point, map)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?{

        activity = requireActivity()
        binding = BottomSheetLocationBinding.inflate( LayoutInflater.from(context) )
        binding.apply {

            bottomControls.setListener( object : BottomControls.BottomControlsListenerAdapter(){
                override  fun onBackBottomButton() {
                    super.onBackBottomButton()
                    // dismiss is invoked on this fragment when back is pressed.
                    this@LocationMapFragment.dismiss()
                }

                override fun onPrimaryBottomButton() {
                    super.onPrimaryBottomButton()
                    // geo URIs need a dot as decimal separator whatever the device locale
                    val uri = "geo:%f,%f".format(Locale.US, location.coordinates[1].toDouble(), location.coordinates[0].toDouble())
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                    activity.startActivity(intent)
                }
            })

            bottomControls.setPrimaryButtonVisibility( true )
            bottomControls.setPrimaryButtonText( getString(R.string.open_maps) )

            // Results come back through this fragment's LocationCallback methods.
            locationManager =   LocationFinder(activity, this@LocationMapFragment)

            val geocoder = Geocoder(activity, Locale.getDefault())

            try {
                // Asks for a single address. A null result fails the !! and an empty list fails
                // it[0]. Both throw into the catch below, which leaves the address view as the
                // layout has it.
                val addresses: List<Address> =
                    geocoder.getFromLocation(
                        location.coordinates[1].toDouble(),
                        location.coordinates[0].toDouble(),
                        1
                    )!!

                addresses.let {

                    val loc: Address = it[0]

                    val addressText = loc.getAddressLine(0)
                    val locale = loc.locality ?: ""
                    val city =  loc.adminArea ?: ""
                    val country = loc.countryName ?: ""
                    val postalCode =  loc.postalCode ?: ""
                    val name = loc.featureName ?: ""

                    // Only the first address line reaches the text view.
                    val stringBuilder: SpannableStringBuilder = SpannableStringBuilder()
                        .append(addressText)

                    address.text = stringBuilder.toString()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Stays hidden until fetchTravelDurations receives data and shows it again.
            distancesLayout.visibility = View.GONE

            locationManager.requestLastLocation()

            mapFragment.getMapAsync(this@LocationMapFragment)

            childFragmentManager.beginTransaction()
                .replace( R.id.fragment_map_container, mapFragment)
                .commit()

        }
        return binding.root
    }

    /**
     * The destination arrives longitude first, but the request takes latitude before longitude, so
     * destLat and destLng swap places in the call.
     */
    fun fetchTravelDurations(userLat: Double, userLng:Double, destLng: Double, destLat: Double) {
        val service = RetrofitServices.getRetrofitV1Service()
        val call = service.getTravelDurations(userLat, userLng,
            destLat, destLng, RequestHeaders.getHeaders(activity) )
        call.enqueue(
            object : BaseResponseCallback<GetTravelDurationsResponse?>(activity, true, false) {
                override fun onCustomSuccess(
                    call: Call<GetTravelDurationsResponse?>,
                    response: Response<GetTravelDurationsResponse?>?
                ) {
                    super.onCustomSuccess(call, response)
                    // A missing body or missing data leaves the row hidden. Otherwise the driving,
                    // walking and cycling values are shown as the server sent them.
                    response?.body()?.let {
                        val durations = it.data
                        durations?.let {
                            binding.carDistance.text = it.durations.driving
                            binding.walkDistance.text = it.durations.walking
                            binding.bikeDistance.text = it.durations.bicycling
                            binding.distancesLayout.visibility = View.VISIBLE
                        }
                    }
                }

                override fun onCustomFailed(
                    call: Call<GetTravelDurationsResponse?>,
                    response: Response<GetTravelDurationsResponse?>?
                ) {
                    super.onCustomFailed(call, response)
                    // Failures are only logged, and the durations row stays hidden.
                    Log.e("GetTravelDurations", response.toString())
                }
            }

        )
    }

}
