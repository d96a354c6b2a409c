/*
 * Pretransfer payload holding nullable single and group transfer ids.
 */
package com.beldetix.flom.networking.models

data class SatsPretransferData(val transferId: String?, val groupTransferId: String?)
