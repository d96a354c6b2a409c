/*
 * Keeps a shopping cart in memory, grouped into one CartEntry per product owner and written back
 * to preferences storage. Mutating calls find the owner's entry by owner _id, then the item by
 * product _id, and change items in place. A second entry, pendingEntry, lives only in memory:
 * quantity changes and removals are mirrored into it, and removePendingEntry strips its products
 * out of the stored cart. The search loops return on the first owner match, so they rely on there
 * being at most one entry per owner.
 */
package com.beldetix.flom.payment

import com.beldetix.flom.FlomApplication
import com.beldetix.flom.networking.models.Product
import com.beldetix.flom.networking.models.ProductOwner
import java.io.Serializable

/**
 * The cart is loaded from preferences on first access. Each mutation writes the whole list back.
 */
object CartManager {

    /**
     * Fields are var so that updates change the item already inside the stored list instead of
     * replacing it.
     */
    data class CartItem(
        var product: Product,
        var quantity: Int,
        var messageId: String? = null
    ) : Serializable

    data class CartEntry(
        val owner: ProductOwner,
        val itemList: ArrayList<CartItem>
    ) : Serializable

    /**
     * Falls back to an empty list when preferences hold no cart; this runs once, when the object
     * is first initialized.
     */
    private val cartEntries: ArrayList<CartEntry> =
        FlomApplication.getPreferences().getMarketCart() ?: ArrayList()

    /**
     * Never written to preferences, so it is lost when the process ends.
     */
    private var pendingEntry: CartEntry? = null

    /**
     * Returns the live list, so a caller that changes it alters the cart without anything being
     * persisted.
     */
    @JvmStatic
    fun getEntries(): ArrayList<CartEntry> = cartEntries

    /**
     * Sets the quantity rather than adding to it: if the product is already in the cart with 2 and
     * this is called with 5, the item ends up at 5. An existing item keeps its stored Product
     * object; only the quantity changes.
     */
    @JvmStatic
    fun addProduct(product: Product, quantity: Int) {
        val owner = product.owner
        for (entry in cartEntries) {
            if (entry.owner._id == owner._id) {
                if (entry.hasProduct(product)) {
                    entry.setItemQuantity(product, quantity)
                    FlomApplication.getPreferences().setMarketCart(cartEntries)
                    return
                }
                entry.itemList.add(CartItem(product, quantity))
                FlomApplication.getPreferences().setMarketCart(cartEntries)
                return
            }
        }
        cartEntries.add(CartEntry(owner, arrayListOf(CartItem(product, quantity))))
        FlomApplication.getPreferences().setMarketCart(cartEntries)
    }

    @JvmStatic
    fun addProductWithMessage(product: Product, quantity: Int, messageId: String) {
        val owner = product.owner
        for (entry in cartEntries) {
            if (entry.owner._id == owner._id) {
                // Unlike addProduct, this replaces the stored product snapshot and message id as
                // well as the quantity.
                if (entry.hasProduct(product)) {
                    for (item in entry.itemList) {
                        if (item.product._id == product._id) {
                            item.product = product
                            item.quantity = quantity
                            item.messageId = messageId
                        }
                    }
                    FlomApplication.getPreferences().setMarketCart(cartEntries)
                    return
                }
                entry.itemList.add(CartItem(product, quantity, messageId))
                FlomApplication.getPreferences().setMarketCart(cartEntries)
                return
            }
        }
        cartEntries.add(CartEntry(owner, arrayListOf(CartItem(product, quantity, messageId))))
        FlomApplication.getPreferences().setMarketCart(cartEntries)
    }

    /**
     * Only changes items that already exist and never adds a missing product, yet it persists the
     * cart even when nothing matched.
     */
    @JvmStatic
    fun updateProductQuantity(product: Product, quantity: Int) {
        val owner = product.owner
        for (entry in cartEntries) {
            if (entry.owner._id == owner._id) {
                if (entry.hasProduct(product)) {
                    entry.setItemQuantity(product, quantity)
                }
            }
        }
        pendingEntry?.let { pending ->
            if (pending.hasProduct(product)) {
                pending.setItemQuantity(product, quantity)
            }
        }
        FlomApplication.getPreferences().setMarketCart(cartEntries)
    }

    @JvmStatic
    fun removeProduct(product: Product) {
        val owner = product.owner
        // An explicit iterator lets empty entries be dropped during the loop without a
        // ConcurrentModificationException.
        val iterator = cartEntries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (entry.owner._id == owner._id) {
                if (entry.hasProduct(product)) {
                    entry.removeItem(product)
                }
            }
            // Checked for every entry, not only the product owner's, so any entry that is already
            // empty is also pruned.
            if (entry.itemList.isEmpty()) {
                iterator.remove()
            }
        }
        pendingEntry?.let { pending ->
            if (pending.hasProduct(product)) {
                pending.removeItem(product)
            }
        }
        FlomApplication.getPreferences().setMarketCart(cartEntries)
    }

    @JvmStatic
    fun clearCart() {
        // clearMarketCart is used here instead of writing an empty list.
        cartEntries.clear()
        pendingEntry = null
        FlomApplication.getPreferences().clearMarketCart()
    }

    @JvmStatic
    fun containsProductId(productId: String): Boolean {
        for (entry in cartEntries) {
            for (item in entry.itemList) {
                if (item.product._id == productId) {
                    return true
                }
            }
        }
        return false
    }

    @JvmStatic
    fun containsProduct(product: Product): Boolean {
        for (entry in cartEntries) {
            for (item in entry.itemList) {
                if (item.product._id == product._id) {
                    return true
                }
            }
        }
        return false
    }

    @JvmStatic
    fun getTotalQuantity(): Int {
        var total = 0
        for (entry in cartEntries) {
            for (item in entry.itemList) {
                total += item.quantity
            }
        }
        return total
    }

    @JvmStatic
    fun getItemsForOwner(owner: ProductOwner): ArrayList<CartItem>? {
        for (entry in cartEntries) {
            if (entry.owner._id == owner._id) {
                return entry.itemList
            }
        }
        return null
    }

    @JvmStatic
    fun getProductQuantity(product: Product): Int {
        val owner = product.owner
        for (entry in cartEntries) {
            if (entry.owner._id == owner._id) {
                for (item in entry.itemList) {
                    if (item.product._id == product._id) {
                        return item.quantity
                    }
                }
            }
        }
        return 0
    }

    fun setPendingEntry(entry: CartEntry?) {
        pendingEntry = entry
    }

    fun getPendingEntry(): CartEntry? = pendingEntry

    @JvmStatic
    fun removePendingEntry() {
        pendingEntry?.let { pending ->
            val iterator = cartEntries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                if (entry.owner._id == pending.owner._id) {
                    for (pendingItem in pending.itemList) {
                        val itemIterator = entry.itemList.iterator()
                        while (itemIterator.hasNext()) {
                            val item = itemIterator.next()
                            if (item.product._id == pendingItem.product._id) {
                                itemIterator.remove()
                            }
                        }
                    }
                    if (entry.itemList.isEmpty()) {
                        iterator.remove()
                    }
                }
            }
        }
        FlomApplication.getPreferences().setMarketCart(cartEntries)
        pendingEntry = null
    }

    /**
     * Sums price times quantity: items at 3.5 x 2 and 10.0 x 1 give 17.0; an empty entry gives
     * 0.0.
     */
    fun CartEntry.getEntryTotal(): Double {
        var total = 0.0
        for (item in itemList) {
            total += item.product.price * item.quantity
        }
        return total
    }

    /**
     * Updates every item with a matching _id, not only the first.
     */
    fun CartEntry.setItemQuantity(product: Product, quantity: Int) {
        for (item in itemList) {
            if (item.product._id == product._id) {
                item.quantity = quantity
            }
        }
    }

    fun CartEntry.hasProduct(product: Product): Boolean {
        for (item in itemList) {
            if (item.product._id == product._id) {
                return true
            }
        }
        return false
    }

    fun CartEntry.removeItem(product: Product) {
        val iterator = itemList.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            // Compares Product equality, so an item is removed only when its stored product equals
            // the argument, not merely when the _id matches.
            if (item.product == product) {
                iterator.remove()
            }
        }
    }
}
