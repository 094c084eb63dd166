/*
 * Gson-mapped home response holding an optional list of operating rows.
 */
package com.renravia.hdmovo

import com.google.gson.annotations.SerializedName

data class HomeResponse(@SerializedName("operatingList") val operatingList: List<OperatingItem>?)
