package com.renravia.hdmovo

import com.google.gson.Gson

/** The app's one Gson, for every JSON read. */
object ApiJson {
    val gson: Gson = Gson()
}
