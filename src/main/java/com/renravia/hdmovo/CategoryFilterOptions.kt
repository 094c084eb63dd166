package com.renravia.hdmovo

import java.util.Calendar

/** The choices of the Movies/Shows filter chips; "All" (first in each list) means no filter. */
object CategoryFilterOptions {
    private const val ALL = "All"

    val years: List<String> = listOf(ALL) + (Calendar.getInstance().get(Calendar.YEAR) downTo 1970).map { it.toString() }

    val genres: List<String> = listOf(
        ALL, "Action", "Adventure", "Animation", "Comedy", "Crime", "Documentary", "Drama", "Family", "Fantasy",
        "Horror", "Mystery", "Romance", "Science Fiction", "Thriller",
    )

    val countries: List<String> = listOf(
        ALL, "United States", "United Kingdom", "South Korea", "Japan", "France", "India", "Nigeria", "Spain",
    )

    /** The value to filter by: null for none, blank or "All". */
    fun normalize(value: String?): String? = value?.trim()?.takeUnless { it.isEmpty() || it.equals(ALL, ignoreCase = true) }
}
