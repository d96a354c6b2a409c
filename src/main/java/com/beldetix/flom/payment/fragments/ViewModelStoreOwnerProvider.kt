/*
 * Calls the wrapped producer on every invocation without caching, so each result is whatever the
 * producer returns at that moment.
 */
package com.beldetix.flom.payment.fragments

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProvider(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
