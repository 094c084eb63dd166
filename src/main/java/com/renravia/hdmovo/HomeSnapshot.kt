/*
 * Bundles home-screen data with a save time, and derives a change fingerprint and an emptiness
 * check.
 */
package com.renravia.hdmovo

data class HomeSnapshot(
    val homeResponse: HomeResponse?,
    val liveMatches: List<Movie>,
    val continueWatching: List<Movie>,
    val watchHistory: List<Movie>,
    val savedAtMs: Long
) {
    /**
     * Writes each row's title and subject count, then each list's ids in order after its marker; a
     * row titled Top with 3 subjects gives Top:3|.
     */
    fun contentFingerprint(): String {
        val sb = StringBuilder()
        homeResponse?.operatingList?.forEach { row ->
            sb.append(row.title.orEmpty()).append(':').append(row.subjects?.size ?: 0).append('|')
        }
        sb.append("#live:")
        // Uses id when subjectId is null.
        liveMatches.forEach { sb.append(it.subjectId ?: it.id).append(',') }
        sb.append("#cw:")
        continueWatching.forEach { sb.append(it.subjectId ?: it.id).append(',') }
        sb.append("#wh:")
        watchHistory.forEach { sb.append(it.subjectId ?: it.id).append(',') }
        return sb.toString()
    }

    /**
     * True if any row or list is non-empty.
     */
    val hasContent: Boolean
        get() = (homeResponse?.operatingList?.isNotEmpty() == true) ||
            liveMatches.isNotEmpty() || continueWatching.isNotEmpty() || watchHistory.isNotEmpty()
}
