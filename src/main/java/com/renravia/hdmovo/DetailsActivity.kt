package com.renravia.hdmovo

import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Details screen for a movie or TV series.
 */
class DetailsActivity : FragmentActivity() {

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.details_fragment)
        // The fragment consumes the back press when handleBackPress returns true; otherwise
        // default activity handling runs.
        if (fragment is VideoDetailsFragment && fragment.handleBackPress()) return
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stops setup entirely when the gate redirects a signed-out user.
        if (AuthGate.redirectIfSignedOut(this)) return
        // Must run before the extra is read below so deep-link launches also get a Movie.
        ensureMovieExtraFromLauncherIntent()
        TelemetryPresence.INSTANCE.setRoute("/detail")
        val movie = intent.getSerializableExtra(DetailsActivity.MOVIE) as? Movie
        // Sent off the main thread; the title is null when no Movie extra exists.
        lifecycleScope.launch(Dispatchers.IO) { TelemetryTracker.pageView(this@DetailsActivity, "/detail", movie?.title) }
        setContentView(R.layout.activity_details)
        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation.
        if (savedInstanceState == null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.details_fragment, VideoDetailsFragment())
            transaction.commit()
        }
    }

    private fun ensureMovieExtraFromLauncherIntent() {
        if (intent.getSerializableExtra(MOVIE) is Movie) {
            return
        }
        val data = intent.data ?: return
        if (data.scheme != "hdmovo") {
            return
        }
        if (data.host != "details") {
            return
        }

        val subjectId = data.getQueryParameter("subjectId")
        // A numeric subjectId is the id; otherwise the detailPath hash is used, and with neither
        // the id is 0.
        val stableId = subjectId?.toLongOrNull()
            ?: data.getQueryParameter("detailPath")?.hashCode()?.toLong()
            ?: 0L

        val movie = Movie(
            id = stableId,
            title = data.getQueryParameter("title"),
            description = data.getQueryParameter("description"),
            backgroundImageUrl = data.getQueryParameter("backgroundImageUrl") ?: data.getQueryParameter("cardImageUrl"),
            cardImageUrl = data.getQueryParameter("cardImageUrl"),
            studio = data.getQueryParameter("studio"),
            detailPath = data.getQueryParameter("detailPath"),
            releaseDate = data.getQueryParameter("releaseDate"),
            durationSeconds = data.getQueryParameter("durationSeconds")?.toIntOrNull(),
            rating = data.getQueryParameter("rating")?.toDoubleOrNull(),
            countryName = data.getQueryParameter("countryName"),
            subjectId = subjectId,
            subjectType = data.getQueryParameter("subjectType")?.toIntOrNull(),
            currentSeason = data.getQueryParameter("currentSeason")?.toIntOrNull() ?: 0,
            currentEpisode = data.getQueryParameter("currentEpisode")?.toIntOrNull() ?: 0,
            watchProgressSeconds = data.getQueryParameter("watchProgressSeconds")?.toIntOrNull() ?: 0,
            watchDurationSeconds = data.getQueryParameter("watchDurationSeconds")?.toIntOrNull() ?: 0,
            tmdbId = data.getQueryParameter("tmdbId")?.toIntOrNull(),
        )
        // Written back onto the activity's intent so later reads of the MOVIE extra find it.
        intent.putExtra(MOVIE, movie)
    }

    companion object {
        const val SHARED_ELEMENT_NAME = "hero"
        const val MOVIE = "Movie"
    }
}
