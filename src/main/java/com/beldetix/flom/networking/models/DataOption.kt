/*
 * Mutable name and sku string pair; both can be reassigned after construction.
 */
package com.beldetix.flom.networking.models

data class DataOption(var name: String,
                      var sku: String)
