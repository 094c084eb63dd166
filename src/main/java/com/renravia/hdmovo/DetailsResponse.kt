/*
 * Gson wrapper for a details response whose only field, resData, may be null.
 */
package com.renravia.hdmovo

import com.google.gson.annotations.SerializedName

data class DetailsResponse(
    @field:SerializedName("resData") val resData: DetailsResData?
)
