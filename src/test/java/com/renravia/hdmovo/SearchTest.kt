/*
 * Checks HomeContentManager's search without TMDB. A blank query returns nothing even with a key
 * set. With an empty apiKey, searches, type-ahead suggestions and popular searches all come from
 * the app's backends, and an unaccented "amelie" still finds the accented title.
 */
package com.renravia.hdmovo

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(StubsRunner::class)
class SearchTest {
    @Test
    fun withoutATmdbKeySearchSuggestionsAndPopularSearchesComeFromTheBackendsAndABlankQueryFindsNothing() = runBlocking {
        TmdbBrowseClient.apiKey = "stand-in-key"
        assertTrue(HomeContentManager.searchMovies("  ").isEmpty())

        TmdbBrowseClient.apiKey = ""
        assertEquals(listOf("Amélie"), HomeContentManager.searchMovies("amelie", limit = 8).map { it.title })
        assertEquals(listOf("Squid Game"), HomeContentManager.fetchSearchSuggestions("squ", 5))
        assertEquals(listOf("Dune", "Severance", "Squid Game"), HomeContentManager.fetchPopularSearches()!!.take(3))
    }
}
