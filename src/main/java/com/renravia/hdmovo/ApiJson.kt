package com.renravia.hdmovo

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/** The one Gson that reads and writes the app's JSON (the models name their keys with @SerializedName). */
object ApiJson {
    val gson: Gson = Gson()
}

/** The member [name], or null when it is missing or JSON null (TMDB sends null for absent art, dates and runtimes). */
internal fun JsonObject.field(name: String): JsonElement? = get(name)?.takeUnless { it.isJsonNull }
