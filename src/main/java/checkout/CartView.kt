package checkout

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.format.AmountFormatter
import app.ui.binding.MarketCartBinding
import app.util.AppUtils
import app.util.CurrencyConverter
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.Product
import com.beldetix.flom.networking.models.ProductOwner
import com.beldetix.flom.payment.CartManager
import com.beldetix.flom.payment.models.PriceModel

/**
 * A view representing the shopping cart for a seller.
 * This view displays the seller's information, the items in the cart, and the total price.
 * It also provides a checkout button.
 *
 * @param context The context for the view.
 * @param owner The owner of the products in the cart.
 * @param fromMerchant Whether the cart is from a merchant or not.
 */
class CartView(context: Context,
               val owner: ProductOwner,
               private val fromMerchant: Boolean) : FrameLayout(context) {
    private val binding = MarketCartBinding.inflate(LayoutInflater.from(context), this, true)
    private var onRemoveListener: RemoveListener? = null
    /**
     * One listener is shared by every row. It mirrors row changes into CartManager and refreshes
     * the total.
     */
    private val listener = object : ProductItemView.QuantityListener {
        override fun onRemove(product: Product) {
            // Remove the product from the cart.
            CartManager.removeProduct(product)

            // Remove the product view from the cart views list
            val productView: ProductItemView? = binding.productsLayout.findViewWithTag(product._id)
            // Finds the row by the product id set as its tag when the rows were built.
            binding.productsLayout.removeView(productView)

            // Notify the listener when the cart becomes empty
            if (binding.productsLayout.getChildCount() == 0) {
                // Fires only when the last row goes. The total is still refreshed afterwards.
                onRemoveListener?.onCartEmpty()
            }

            // Update the total price of the cart view
            updateTotal()
        }

        override fun onDecrease(product: Product) {
            val quantity = CartManager.getProductQuantity(product)
            val updatedQuantity = quantity - 1
            // The new quantity is read back from CartManager and moved by one. The row has already
            // bounded the change to at least 1 and at most itemCount.
            CartManager.updateProductQuantity(product, updatedQuantity)
            // The total is summed from cartItems quantities, not from the rows.
            updateTotal()
        }

        override fun onIncrease(product: Product) {
            val quantity = CartManager.getProductQuantity(product)
            val updatedQuantity = quantity + 1
            CartManager.updateProductQuantity(product, updatedQuantity)
            updateTotal()
        }
    }

    /**
     * Stays null when a merchant cart has no pending entry.
     */
    var cartItems: ArrayList<CartManager.CartItem>? = null

    fun getOnClickListener(): ProductItemView.QuantityListener? {
        return this.listener
    }

    init {
        // Merchant carts show the pending entry; other carts show this owner's items.
        this.cartItems = if (this.fromMerchant) {
            CartManager.getPendingEntry()?.itemList
        } else {
            CartManager.getItemsForOwner(owner)
        }

        // Set the seller information from the cart manager
        cartItems?.let {
            // A null or empty list leaves the view unpopulated, with the checkout button at its
            // layout default.
            if (it.isNotEmpty()) {
                // Set the avatar button URL
                owner.avatar?.thumbnail?.nameOnServer?.let { name ->
                    val avatarUrl: String = AppUtils.buildUserAvatarUrl(name)
                    binding.contactInfoButton.setAvatarUrl(avatarUrl)
                }

                // Set the contact button name
                binding.contactInfoButton.setText(owner.name)

                // Add all products to the cart view
                binding.productsLayout.removeAllViews()
                cartItems?.forEach { item ->
                    val cartProduct = item.product
                    val productQuantity = item.quantity
                    // Items tied to a message are shown read-only.
                    val isLimitedTimeOffer = item.messageId != null
                    // showQuantity is off for merchant carts, which gives the combined name text
                    // and no quantity or delete controls.
                    val productItemView = ProductItemView(context, cartProduct, productQuantity, !this.fromMerchant, isLimitedTimeOffer, listener)
                    productItemView.setTag(cartProduct._id)
                    binding.productsLayout.addView(productItemView)
                }

                // Update the total price
                updateTotal()

                // Set the checkout button visibility and the title for merchant carts
                if (this.fromMerchant) {
                    binding.checkoutButton.visibility = GONE
                    // The merchant title replaces the plain owner name set above.
                    binding.contactInfoButton.setText(
                        String.format(
                            context.getString(R.string.merchandise_from_s),
                            owner.name))
                } else {
                    binding.checkoutButton.visibility = VISIBLE
                }
            }
        }
    }

    /**
     * Updates the cart view totals.
     */
    fun updateTotal() {
        // Calculate the total in the cart and update the view
        var total = 0.0
        // The first item fixes the currency, falling back to the converter's code. Currencies of
        // later items are not read.
        var currency = ""

        cartItems?.forEach { item ->
            val product = item.product
            // The whole PriceModel is chosen first, so a userPrice with a null value counts as 0
            // here rather than falling back to originalPrice as in ProductItemView.
            val price: PriceModel? = product.userPrice ?: product.originalPrice
            val productValue = price?.value ?: 0.0
            total += productValue * item.quantity

            if (currency.isEmpty())
                currency = product.userPrice?.currency ?: product.originalPrice?.currency ?: CurrencyConverter.currencyCode
        }

        // Update the total text with the currency code
        binding.totalPriceView.setText(AmountFormatter.format(total, currency))
    }

    fun setOnCheckoutClickListener(onClickListener: View.OnClickListener) {
        binding.checkoutButton.setOnClickListener(onClickListener)
    }

    fun getOnRemoveListener(): RemoveListener? {
        return onRemoveListener
    }

    /**
     * Sets the listener for removing the cart item.
     * @param listener The listener to notify about the cart item being removed.
     */
    fun setOnRemoveListener(listener: RemoveListener?) {
        // Assign the listener to notify when the cart view item is removed.
        onRemoveListener = listener
    }

    /**
     * Declared as a fun interface, so callers may pass a lambda.
     */
    fun interface RemoveListener {
        fun onCartEmpty()
    }
}
