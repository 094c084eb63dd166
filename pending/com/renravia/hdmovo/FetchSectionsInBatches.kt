package com.renravia.hdmovo

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * Fetches the section rows in parallel batches of four; a row that fails yields an empty list.
 */
suspend fun CoroutineScope.fetchSectionsInBatches(
    specs: List<TmdbBrowseClient.HomeSectionSpec>
): List<Pair<TmdbBrowseClient.HomeSectionSpec, List<Subject>>> {
    val out = ArrayList<Pair<TmdbBrowseClient.HomeSectionSpec, List<Subject>>>()
    val batchSize = 4
    // Batches run one after another and each batch's four requests run together, so at most four
    // are in flight; awaitAll keeps results in spec order.
    specs.chunked(batchSize).forEach { batch ->
        val part = batch.map { spec ->
            async {
                try {
                    spec to TmdbBrowseClient.fetchSectionSubjects(spec)
                } catch (e: Exception) {
                    Log.w("TmdbBrowseClient", "TMDB row failed: ${spec.title}", e)
                    // A failed row stays in the output with no subjects, so the result has one
                    // entry per spec.
                    spec to emptyList()
                }
            }
        }.awaitAll()
        out.addAll(part)
    }
    return out
}
