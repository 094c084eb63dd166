package com.renravia.hdmovo

import android.util.Log
import kotlinx.coroutines.coroutineScope

/**
 * Returns null when TMDB is not configured, when every row comes back empty, or on any exception.
 */
internal suspend fun TmdbBrowseClient.loadHomeResponse(): HomeResponse? {
    if (!isConfigured()) {
        Log.w("TmdbBrowseClient", "TMDB_API_KEY missing — add to HDMovo-TV/local.properties")
        return null
    }
    return try {
        coroutineScope {
            val rows = fetchSectionsInBatches(TmdbBrowseClient.homeSections)
            // The banner is added first so it leads the list. It is found by the exact row title,
            // so renaming that section silently drops the banner.
            val operatingList = mutableListOf<OperatingItem>()

            // The first trending movie doubles as the featured banner.
            rows.find { it.first.title == "Trending Movies" }?.second?.firstOrNull()?.let { lead ->
                operatingList.add(
                    OperatingItem(
                        operatingType = "BANNER",
                        title = "Featured",
                        subjects = emptyList(),
                        banner = Banner(
                            banners = listOf(
                                BannerItem(
                                    title = lead.title,
                                    subjectId = lead.subjectId,
                                    detailPath = lead.detailPath,
                                    subject = lead,
                                    image = lead.cover,
                                ),
                            ),
                        ),
                    ),
                )
            }

            // Counts only non-empty subject rows. The banner is not counted, so the log can read
            // e.g. 5/6 rows, 6 sections.
            var loadedCount = 0
            rows.forEach { row ->
                if (row.second.isEmpty()) {
                    Log.w("TmdbBrowseClient", "TMDB row empty: ${row.first.title}")
                    return@forEach
                }
                loadedCount++
                operatingList.add(
                    OperatingItem(
                        operatingType = "SUBJECTS_MOVIE",
                        title = row.first.title,
                        subjects = row.second,
                        banner = null,
                    ),
                )
            }

            // A banner only comes from a non-empty row, which also adds a section, so this list is
            // empty only when every row is empty.
            if (operatingList.isEmpty()) {
                Log.e("TmdbBrowseClient", "TMDB homepage: all ${TmdbBrowseClient.homeSections.size} rows failed")
                return@coroutineScope null
            }

            Log.i(
                "TmdbBrowseClient",
                "TMDB homepage loaded ($loadedCount/${TmdbBrowseClient.homeSections.size} rows, ${operatingList.size} sections)",
            )
            HomeResponse(operatingList)
        }
    } catch (e: Exception) {
        Log.w("TmdbBrowseClient", "TMDB homepage failed", e)
        null
    }
}
