/*
 * Gson-mapped trailer whose video address may be null or absent.
 */
package com.renravia.hdmovo

import com.google.gson.annotations.SerializedName

data class Trailer(
    @SerializedName("videoAddress")
    val videoAddress: VideoAddress?
)
