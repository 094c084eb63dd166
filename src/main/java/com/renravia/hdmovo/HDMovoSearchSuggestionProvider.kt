/*
 * Serves search suggestions for movies. The query text comes from the selection args, then the URI
 * path, then the "q" parameter. It is normalized and passed to a blocking HomeContentManager
 * search with a timeout. Each titled result becomes a MatrixCursor row, and its intent data is a
 * details URI built by detailsUri. Only URIs matched by URI_MATCHER are answered, and insert,
 * delete and update change nothing.
 */
package com.renravia.hdmovo

import android.app.SearchManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

class HDMovoSearchSuggestionProvider : ContentProvider() {
    override fun onCreate(): Boolean = true

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?,
    ): Cursor? {
        if (URI_MATCHER.match(uri) != SEARCH_SUGGEST) return null

        // The elvis chain falls through in order, and orEmpty applies only to the "q" lookup. For
        // example, ".../search_suggest_query/star" yields "star", while
        // ".../search_suggest_query?q=star" skips the path segment because it equals the suggest
        // path itself.
        val rawQuery = selectionArgs?.firstOrNull()
            ?: uri.lastPathSegment?.takeUnless { it == SearchManager.SUGGEST_URI_PATH_QUERY }
            ?: uri.getQueryParameter("q")
            .orEmpty()

        // If normalization produces a blank string, the trimmed raw text is used instead.
        val normalizedQuery = VoiceQueryNormalizer.normalize(rawQuery)
            .ifBlank { rawQuery.trim() }

        // A blank query returns an empty cursor with the normal columns, not null.
        if (normalizedQuery.length < 1) return emptyCursor()

        // For example, limit=50 becomes 12, limit=0 becomes 1, and a missing or non-numeric value
        // becomes 8.
        val limit = uri.getQueryParameter("limit")?.toIntOrNull()?.coerceIn(1, 12) ?: 8
        // Blocks the calling thread until the search finishes or the 4 second timeout expires.
        val results = runBlocking {
            // On timeout this yields null, which orEmpty turns into zero rows.
            withTimeoutOrNull(4_000L) {
                HomeContentManager.searchMovies(normalizedQuery, limit = limit)
            }
        }.orEmpty()

        val cursor = MatrixCursor(COLUMNS)
        results.forEachIndexed { index, movie ->
            val title = movie.title?.trim().orEmpty()
            // Untitled results are skipped, but index still advances, so fallback row ids can have
            // gaps.
            if (title.isEmpty()) return@forEachIndexed

            // "2019-05-01" gives "2019". "TBA" gives null because its characters are not all
            // digits.
            val year = movie.releaseDate
                ?.take(4)
                ?.takeIf { it.all(Char::isDigit) }
            // Converts seconds to milliseconds, so 5400 becomes 5_400_000. Zero or negative
            // durations become null.
            val durationMs = movie.durationSeconds
                ?.takeIf { it > 0 }
                ?.let { it.toLong() * 1_000L }
            // Prefers tmdbId, then a non-zero id, then the result's position in the list.
            val rowId = movie.tmdbId?.toLong()
                ?: movie.id.takeIf { it != 0L }
                ?: index.toLong()

            // Values must stay in the same order as COLUMNS. The second text line falls back from
            // studio to year to "HDMovo".
            cursor.addRow(
                arrayOf(
                    rowId,
                    title,
                    movie.studio ?: year ?: "HDMovo",
                    movie.cardImageUrl,
                    year,
                    durationMs,
                    "video/mp4",
                    Intent.ACTION_VIEW,
                    detailsUri(movie).toString(),
                    if (movie.isLiveStream) 1 else 0,
                )
            )
        }

        return cursor
    }

    override fun getType(uri: Uri): String? {
        return if (URI_MATCHER.match(uri) == SEARCH_SUGGEST) {
            SearchManager.SUGGEST_MIME_TYPE
        } else {
            null
        }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?,
    ): Int = 0

    companion object {
        const val AUTHORITY = "com.renravia.hdmovo.search"
        private const val SEARCH_SUGGEST = 1

        /**
         * Matches the bare suggest path and the suggest path followed by one extra segment.
         */
        private val URI_MATCHER = UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI(
                AUTHORITY,
                SearchManager.SUGGEST_URI_PATH_QUERY,
                SEARCH_SUGGEST,
            )
            addURI(
                AUTHORITY,
                "${SearchManager.SUGGEST_URI_PATH_QUERY}/*",
                SEARCH_SUGGEST,
            )
        }

        private val COLUMNS = arrayOf(
            "_id",
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_TEXT_2,
            "suggest_result_card_image",
            "suggest_production_year",
            "suggest_duration",
            "suggest_content_type",
            "suggest_intent_action",
            "suggest_intent_data",
            "suggest_is_live",
        )

        private fun emptyCursor() = MatrixCursor(COLUMNS)

        /**
         * Null text fields are written as empty parameters, and subjectType defaults to 1.
         */
        fun detailsUri(movie: Movie): Uri =
            Uri.Builder()
                .scheme("hdmovo")
                .authority("details")
                .appendQueryParameter("title", movie.title.orEmpty())
                .appendQueryParameter("description", movie.description.orEmpty())
                .appendQueryParameter("cardImageUrl", movie.cardImageUrl.orEmpty())
                .appendQueryParameter("backgroundImageUrl", movie.backgroundImageUrl.orEmpty())
                .appendQueryParameter("studio", movie.studio.orEmpty())
                .appendQueryParameter("detailPath", movie.detailPath.orEmpty())
                .appendQueryParameter("releaseDate", movie.releaseDate.orEmpty())
                .appendQueryParameter("subjectId", movie.subjectId.orEmpty())
                .appendQueryParameter("subjectType", (movie.subjectType ?: 1).toString())
                .apply {
                    // These three parameters are added only when the value is non-null.
                    movie.tmdbId?.let { appendQueryParameter("tmdbId", it.toString()) }
                    movie.durationSeconds?.let { appendQueryParameter("durationSeconds", it.toString()) }
                    movie.rating?.let { appendQueryParameter("rating", it.toString()) }
                }
                .build()
    }
}
