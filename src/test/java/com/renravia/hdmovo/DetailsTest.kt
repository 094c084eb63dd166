/*
 * Calls HomeContentManager's detail fetching directly, without screens, against the TMDB responses
 * that StubServer serves for the shared DUNE and SEVERANCE fixtures. It covers season episodes,
 * related titles, the ID parsing behind cache keys, resuming from the cache, and titles whose TMDB
 * fields are null.
 */
package com.renravia.hdmovo

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(StubsRunner::class)
class DetailsTest {
    private val dune = DetailsScreenTest.DUNE
    private val severance = DetailsScreenTest.SEVERANCE

    @Before
    fun tmdbKey() {
        TmdbBrowseClient.apiKey = "stand-in-key"
    }

    @Test
    fun seasonTwoGetsItsEpisodesAndMoreLikeThisSharesGenres() = runBlocking {
        val series = HomeContentManager.fetchDetails(severance)!!
        // enrichSeasonEpisodes returns a Movie whose seasons list must hold season 2 exactly once,
        // or single throws.
        val season = HomeContentManager.enrichSeasonEpisodes(series, 2).seasons.single { it.season == 2 }
        assertEquals(10, season.episodes.size)
        assertEquals("https://image.tmdb.org/t/p/w300/severance-s2e1.png", season.episode(1)?.stillUrl)
        // Passes whether episode 9 is absent or has no still, since ?. yields null in both cases.
        assertNull(season.episode(9)?.stillUrl)

        val related = HomeContentManager.fetchMoreLikeThis(HomeContentManager.fetchDetails(dune)!!)
        assertEquals(listOf("Dune: Part Two", "Inception", "Everything Everywhere All at Once", "Paddington 2"), related.map { it.title })
    }

    @Test
    fun cacheKeysTellMoviesFromSeriesAndTmdbIdsParse() = runBlocking {
        // Traced: the tmdb: prefix matches in any case; a bare number, a non-number after the
        // prefix, or null all give null.
        assertEquals(listOf(550, 550, null, null, null), listOf("tmdb:550", "TMDB:550", "550", "tmdb:x", null).map { HomeContentManager.parseTmdbSubjectId(it) })
        // The same tmdbId with a different subjectType gives different keys, and a subjectId of
        // tmdb:7 keys the same as a Movie that has only tmdbId 7.
        assertNotEquals(HomeContentManager.cacheKey(Movie(tmdbId = 1399, subjectType = 1)), HomeContentManager.cacheKey(Movie(tmdbId = 1399, subjectType = 2)))
        assertEquals(HomeContentManager.cacheKey(Movie(subjectId = "tmdb:7", subjectType = 1)), HomeContentManager.cacheKey(Movie(tmdbId = 7)))
        assertNull(HomeContentManager.cacheKey(Movie(title = "no ids")))

        HomeContentManager.fetchDetails(severance)
        // peekCachedDetails returns the cached series but keeps the caller's resume point, season
        // 2, episode 3 at 600 seconds, alongside the cached seasonCount of 2.
        val resumed = HomeContentManager.peekCachedDetails(severance.copy(currentSeason = 2, currentEpisode = 3, watchProgressSeconds = 600))!!
        assertEquals(listOf(2, 3, 600, 2), listOf(resumed.currentSeason, resumed.currentEpisode, resumed.watchProgressSeconds, resumed.seasonCount))
    }

    @Test
    fun tmdbNullsForRuntimeBackdropAndTaglineStillGiveDetails() = runBlocking {
        // Free Solo's null runtime becomes 0 and its null tagline stays null, yet
        // backgroundImageUrl still gets a w500 image URL.
        val freeSolo = HomeContentManager.fetchDetails(Movie(subjectId = "tmdb:515042", subjectType = 1))!!
        assertEquals("Free Solo", freeSolo.title)
        assertEquals(0, freeSolo.durationSeconds)
        assertEquals("https://image.tmdb.org/t/p/w500/free-solo.png", freeSolo.backgroundImageUrl)
        assertNull(freeSolo.tagline)
    }
}
