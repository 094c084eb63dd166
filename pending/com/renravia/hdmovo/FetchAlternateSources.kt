package com.renravia.hdmovo

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun HomeContentManager.fetchAlternateSources(
    movie: Movie,
    onPartial: (suspend (HomeContentManager.AlternatePlaybackSources) -> Unit)?,
    context: Context
): HomeContentManager.AlternatePlaybackSources = withContext(Dispatchers.IO) {
    // Without a request, no provider is asked and the result is empty.
    val request = playbackRequest(movie) ?: return@withContext HomeContentManager.AlternatePlaybackSources()
    val hasShegu = hasProvider(movie, "shegu")
    val hasVixSrc = hasProvider(movie, "vixsrc")
    val hasMovieBox = hasProvider(movie, "moviebox")

    // Nothing is missing when all three providers are present and captions exist.
    if (hasShegu && hasVixSrc && hasMovieBox && movie.captions.isNotEmpty()) {
        return@withContext HomeContentManager.AlternatePlaybackSources()
    }

    // Seeded with the movie's own URLs so providers cannot report them again.
    val existingUrls = movie.videoSources.mapTo(mutableSetOf()) { it.url }
    val collectedSources = mutableListOf<MovieVideoSource>()
    val collectedCaptions = mutableListOf<MovieCaption>()
    // One lock shared by every provider job for the lists and the URL set.
    val gate = Any()

    collectAlternateSources(hasShegu, movie, request, hasVixSrc, hasMovieBox, gate, onPartial, collectedCaptions, collectedSources, existingUrls, context)

    // Read under the same lock the jobs write under; the result holds only added sources, not the
    // movie's own.
    val merged = synchronized(gate) {
        HomeContentManager.AlternatePlaybackSources(
            sources = collectedSources.distinctBy { it.url },
            captions = collectedCaptions.toList()
        )
    }
    Log.i("HomeContentManager", "alternate sources tmdb=${request.tmdbId} added=${merged.sources.size} captions=${merged.captions.size}")
    merged
}
