package checkout

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.format.AmountFormatter
import app.session.UserSession
import app.ui.binding.MarketCartItemBinding
import app.util.AppUtils
import app.util.BankIcons.MeasurementSystem
import com.bumptech.glide.Glide
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.Product

/**
 * A view representing a single product in the cart.
 *
 * @param context The context for the view.
 * @param product The product to display in the cart.
 * @param quantity The quantity of the product.
 * @param showQuantity Whether to show the quantity or not.
 * @param readOnly Whether the view is read-only or not.
 * @param listener The listener for quantity changes.
 */
class ProductItemView(context: Context,
                      val product: Product,
                      var quantity: Int,
                      val showQuantity: Boolean,
                      private val readOnly: Boolean,
                      private val listener: QuantityListener?) : FrameLayout(context) {

    // The local price of the product.
    var localPrice: Double = 0.0

    // The binding for the cart item view.
    private val binding: app.ui.binding.MarketCartItemBinding = app.ui.binding.MarketCartItemBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Returns the click listener for the view.
     *
     * @return The click listener.
     */
    val onClickListener: ProductItemView.QuantityListener?
        get() = listener

    /**
     * Initializes the view.
     */
    init {
        // Only the first file becomes the thumbnail. With no file, the image view keeps its layout
        // default.
        product.file?.let {
            // Get the product file model.
            val productFileModel = it.firstOrNull()
            if (productFileModel != null) {
                // Get the thumbnail URL.
                val thumbnailUrl = AppUtils.getProductThumbUrl(productFileModel)
                // Load the thumbnail image.
                Glide.with(context)
                    .load(thumbnailUrl)
                    .into(binding.ivPreview)
            }
        }

        // Updates the displayed price for the current item
        updatePrice()

        // Set the remove button click listener
        binding.btnDelete.setOnClickListener {
            // Remove stays clickable in read-only mode. Only the combined layout and showMessage
            // hide this button.
            listener?.onRemove(product)
        }

        // Handle the quantity button images and click listeners based on readOnly flag
        if (readOnly) {
            // Read-only rows get disabled images and no click listeners, so the quantity can never
            // change here.
            binding.btnDecrease.setImageDrawable(
                ContextCompat.getDrawable(context, R.drawable.ic_quantity_decrease_disabled)
            )
            binding.btnIncrease.setImageDrawable(
                ContextCompat.getDrawable(context, R.drawable.ic_quantity_increase_disabled)
            )
        } else {
            // Enable quantity buttons and set click listeners for interaction
            binding.btnDecrease.setOnClickListener {
                decrement()  // Decrease the quantity on button click
            }
            binding.btnIncrease.setOnClickListener {
                increment()  // Increase the quantity on button click
            }

            // Update the visual state of the quantity buttons based on the remaining quantity
            if (quantity > 1) {
                // Same rules as updateQuantityButtons. Minus is active only above 1, plus only
                // while stock exceeds the quantity.
                binding.btnDecrease.setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.ic_quantity_decrease) // Active decrease button
                )
            } else {
                binding.btnDecrease.setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.ic_quantity_decrease_disabled) // Disabled decrease button
                )
            }
            // For example, itemCount 5 and quantity 5 gives 0, so plus shows as disabled.
            if (product.itemCount - quantity > 0) {
                binding.btnIncrease.setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.ic_quantity_increase)  // Active increase button
                )
            } else {
                binding.btnIncrease.setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.ic_quantity_increase_disabled)  // Disabled increase button
                )
            }
        }

        // Display the product location and distance from the user's location
        val prodLocation = product.location
        if (prodLocation != null) {
            val userLocation = UserSession.getInstance().currentUser.location
            if (userLocation != null) {
                // Coordinates are stored longitude first, then latitude, for both user and
                // product.
                val userLongitude = userLocation.coordinates[0]
                val userLatitude = userLocation.coordinates[1]
                val prodLatitude = prodLocation.coordinates[1]
                val prodLongitude = prodLocation.coordinates[0]

                // Check if both user and product locations are valid
                if (userLongitude.isNullOrEmpty() || userLatitude.isNullOrEmpty() ||
                    prodLatitude.isNullOrEmpty() || prodLongitude.isNullOrEmpty()) {
                    // Hide the distance layout if any location is missing
                    binding.llDistance.visibility = View.GONE
                } else {
                    // Determine the measurement system (metric or imperial)
                    val distanceUnit: String
                    // Only the unit label follows the phone region. The number is whatever
                    // AppUtils.getDistance returns.
                    if (AppUtils.getPhoneRegion() == MeasurementSystem.SI) {
                        distanceUnit = context.getString(R.string.km)
                    } else {
                        distanceUnit = context.getString(R.string.mi)
                    }

                    // Calculate the distance between user and product
                    val distance = AppUtils.getDistance(
                        userLatitude.toDouble(),
                        userLongitude.toDouble(),
                        prodLatitude.toDouble(),
                        prodLongitude.toDouble()
                    )

                    // If the distance is greater than 20 units
                    if (distance > 20) {
                        // Change the distance text color and icon to a warning color/icon
                        binding.tvDistance.setTextColor(
                            ContextCompat.getColor(context, R.color.secondary_color_caution)
                        )
                        // Colour and icon are only ever switched to the warning look here, never
                        // back.
                        binding.ivDistance.setImageDrawable(
                            ContextCompat.getDrawable(context, R.drawable.ic_distance_yellow)
                        )
                    }

                    // Update the distance text in the binding
                    val distanceStringFormat = context.getString(R.string.distance_d_s)
                    // The number is truncated, not rounded. For example, 20.9 shows as 20 yet
                    // already gets the warning look, since the check uses the unrounded value.
                    binding.tvDistance.text = String.format(distanceStringFormat, distance.toInt(), distanceUnit)
                    // The layout is shown only when all four coordinates exist. With no product or
                    // user location it keeps its layout default.
                    binding.llDistance.visibility = View.VISIBLE
                }
            }
        }


        // Display product information based on the showQuantity flag
        if (showQuantity) {
            // Show the product name and quantity separately
            binding.tvProductName.text = product.name
            binding.tvQuantity.text = quantity.toString()
            binding.clQuantity.visibility = View.VISIBLE  // Show quantity layout
        } else {
            // Show the product quantity and name in a combined format
            binding.tvProductName.text = String.format("%d x %s", quantity, product.name)
            binding.clQuantity.visibility = View.GONE  // Hide quantity layout
            // Without quantity controls there is no remove action either.
            binding.btnDelete.visibility = View.GONE  // Hide delete button
        }
    }

    /**
     * Updates the selected quantity of the item.
     */
    fun decrement() {
        // The quantity never drops below 1 here. Taking the item out goes through the delete
        // button.
        if (quantity > 1) {
            quantity -= 1  // Decrease the product quantity
            binding.tvQuantity.text = quantity.toString()  // Update the quantity display
            updatePrice()  // Update the total price based on the new quantity
            updateQuantityButtons()  // Update the quantity buttons state if necessary
            // The listener is told only after the view's own quantity, text, price and buttons are
            // updated.
            listener?.onDecrease(product)  // Notify the listener about the quantity decrease
        }
    }

    /**
     * Updates the selected quantity (matching itemCount) of the item.
     */
    fun increment() {
        // Caps the quantity at product.itemCount.
        if (product.itemCount - quantity > 0) {
            quantity += 1  // Increase the product quantity
            binding.tvQuantity.text = quantity.toString()  // Update the quantity display
            updatePrice()  // Update the total price based on the new quantity
            updateQuantityButtons()  // Update the quantity buttons state if necessary
            listener?.onIncrease(product)  // Notify the listener about the quantity increase
        }
    }

    /**
     * Replaces the price with the specified message, hides the delete button.
     *
     * @param message The message to show.
     */
    fun showMessage(message: String) {
        // A later updatePrice, for example from increment or decrement, overwrites this message.
        binding.tvPrice.text = message  // Display the provided message instead of price
        binding.tvPriceLabel.visibility = View.GONE  // Hide the price label
        binding.btnDelete.visibility = View.GONE  // Hide the delete button
    }

    /**
     * Updates the appearance of the quantity buttons (increase/decrease).
     * Disables or enables them based on the current state and available stock.
     */
    fun updateQuantityButtons() {
        // Set the decrease button (minus) to disabled or enabled state based on the current quantity
        if (quantity > 1) {
            binding.btnDecrease.setImageDrawable(
                ContextCompat.getDrawable(context, R.drawable.ic_quantity_decrease)  // Enabled decrease button image
            )
        } else {
            binding.btnDecrease.setImageDrawable(
                ContextCompat.getDrawable(context, R.drawable.ic_quantity_decrease_disabled)  // Disabled decrease button image
            )
        }

        // Set the increase button (plus) to disabled or enabled state based on available item count
        if (product.itemCount - quantity > 0) {
            binding.btnIncrease.setImageDrawable(
                ContextCompat.getDrawable(context, R.drawable.ic_quantity_increase)  // Enabled increase button image
            )
        } else {
            binding.btnIncrease.setImageDrawable(
                ContextCompat.getDrawable(context, R.drawable.ic_quantity_increase_disabled)  // Disabled increase button image
            )
        }
    }

    /**
     * Updates the price text based on the currently selected quantity and the user's or original price.
     */
    fun updatePrice() {
        // Determine the value to use: user-specific price if available, otherwise the original price
        val value = product.userPrice?.value ?: product.originalPrice?.value ?: 0.0
        // This is the line total. For example, a unit price of 2.50 with quantity 3 gives 7.50. A
        // missing price counts as 0.
        localPrice = value * quantity  // Calculate the total price by multiplying by the selected quantity

        // Get the currency code to display, defaulting to an empty string if no currency is available
        val currency = product.userPrice?.currency ?: product.originalPrice?.currency ?: ""

        // Update the price display with the formatted amount
        binding.tvPrice.text = AmountFormatter.format(localPrice, currency)
    }


    /**
     * Callbacks fire after the row has already changed its own quantity. onRemove does not take
     * the row out of its parent.
     */
    interface QuantityListener {
        fun onRemove(product: Product)

        fun onDecrease(product: Product)

        fun onIncrease(product: Product)
    }
}
