package com.renravia.hdmovo

import android.widget.Toast

private suspend fun VideoDetailsFragment.playMovie(
    movie: Movie,
    fromStart: Boolean
) {
    try {
        // Only fetch details when the series info is not already known
        val detailMovie = if (movie.subjectType != null && movie.firstSeason != null) {
            movie
        } else {
            // Falls back to the passed movie when the details fetch returns null.
            HomeContentManager.fetchDetails(movie) ?: movie
        }
        currentMovie = detailMovie

        val playable = HomeContentManager.fetchPlayableMovie(requireContext(), detailMovie)
        if (playable == null || playable.videoUrl.isNullOrBlank()) {
            handlePlayableFailure(playable, "Video unavailable")
            return
        }

        currentMovie = playable

        startPlayback(playable.forPlayback(fromStart))
    } finally {
        // Runs on every exit, including early returns and thrown errors, so the loading flag and
        // busy state never stay set.
        isLoadingMovie = false
        setPlayBusy(false)
    }
}

private suspend fun VideoDetailsFragment.playTrailer(movie: Movie) {
    try {
        val trailerMovie = HomeContentManager.fetchDetails(movie)
        if (trailerMovie == null) {
            Toast.makeText(requireContext(), "Trailer unavailable", Toast.LENGTH_SHORT).show()
            return
        }
        // Details are bound before the trailer URL check, so they stay shown even without a
        // trailer.
        currentMovie = trailerMovie
        bindMovie(trailerMovie)
        loadMoreLikeThis(trailerMovie)

        val trailerUrl = trailerMovie.trailerUrl
        if (trailerUrl.isNullOrBlank()) {
            Toast.makeText(requireContext(), "Trailer unavailable", Toast.LENGTH_SHORT).show()
            return
        }
        startTrailerPlayback(trailerMovie, trailerUrl)
    } finally {
        isLoadingTrailer = false
        setPlayBusy(false)
    }
}
