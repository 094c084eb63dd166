/*
 * Checks AuthContentManager's library calls for a freshly signed-up account: watch history with
 * its continue-watching subset, and My List. Each test signs up with a random email, so entries
 * from other tests are not seen.
 */
package com.renravia.hdmovo

import android.content.Context
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(StubsRunner::class)
class LibraryTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val dune = Movie(title = "Dune", subjectId = "tmdb:438631", subjectType = 1, cardImageUrl = "https://image.tmdb.org/t/p/w500/dune.jpg")
    private val severance = Movie(title = "Severance S2", subjectId = "tmdb:95396", subjectType = 2, currentSeason = 2, currentEpisode = 3)
    private val finished = Movie(title = "Oppenheimer", subjectId = "tmdb:872585", subjectType = 1)
    private val barelyStarted = Movie(title = "Sherlock", subjectId = "tmdb:19885", subjectType = 2, currentSeason = 1, currentEpisode = 1)

    @Before
    fun signUp() = runBlocking {
        AuthContentManager.signUp(context, "viewer-${UUID.randomUUID()}@example.com", "secret1")
        // JUnit needs a void method, and runBlocking returns its block's last value, so the block
        // ends in Unit.
        Unit
    }

    @Test
    fun continueWatchingHoldsTheTitlesInProgressNewestFirstNotTheFinishedOrBarelyStarted() = runBlocking {
        // Progress and duration in seconds, as read back below: Dune 1200 of 9300, Severance 600
        // of 3300, Oppenheimer 9000 of 9300, Sherlock 60 of 3300.
        assertTrue(AuthContentManager.upsertWatchHistory(context, dune, 1200, 9300))
        assertTrue(AuthContentManager.upsertWatchHistory(context, severance, 600, 3300))
        AuthContentManager.upsertWatchHistory(context, finished, 9000, 9300)
        AuthContentManager.upsertWatchHistory(context, barelyStarted, 60, 3300)

        // All four are in the history, but fetchContinueWatching returns only two, leaving out
        // Oppenheimer, near its end, and Sherlock, barely begun.
        assertEquals(4, AuthContentManager.fetchWatchHistory(context).size)
        val resumable = AuthContentManager.fetchContinueWatching(context)
        // Severance was upserted after Dune, so newest-first puts it first; its title comes back
        // as Severance, not the Severance S2 that was sent.
        assertEquals(listOf("Severance", "Dune"), resumable.map { it.title })
        assertEquals(listOf(600, 1200), resumable.map { it.watchProgressSeconds })
        assertEquals(listOf(3300, 9300), resumable.map { it.watchDurationSeconds })
        // Season and episode come back as sent.
        assertEquals(2 to 3, resumable[0].currentSeason to resumable[0].currentEpisode)
    }

    @Test
    fun myListAddsRemovesAndChecks() = runBlocking {
        assertTrue(AuthContentManager.addToMyList(context, dune))
        assertTrue(AuthContentManager.addToMyList(context, severance))
        assertTrue(AuthContentManager.removeFromMyList(context, dune))

        // Removing Dune leaves only Severance, matched by subjectId.
        assertEquals(listOf("tmdb:95396"), AuthContentManager.fetchMyList(context).map { it.subjectId })
        assertTrue(AuthContentManager.isInMyList(context, severance))
        assertFalse(AuthContentManager.isInMyList(context, dune))
    }
}
