/*
 * Gson-mapped image holding only an optional url string.
 */
package com.renravia.hdmovo

import com.google.gson.annotations.SerializedName

data class Image(@SerializedName("url") val url: String?)
