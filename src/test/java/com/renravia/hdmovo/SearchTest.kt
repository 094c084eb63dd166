package com.renravia.hdmovo

import android.content.Context
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(StubsRunner::class)
class SearchTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun searchSuggestionsAndPopularSearchesWithTmdbAndFromTheBackends() = runBlocking {
        TmdbBrowseClient.apiKey = "stand-in-key"
        assertEquals(listOf("Dune", "Dune: Part Two"), HomeContentManager.searchMovies("dune").map { it.title })
        assertEquals(listOf("Squid Game"), HomeContentManager.fetchSearchSuggestions("squ", 5))
        assertEquals(listOf("Dune: Part Two", "Oppenheimer"), HomeContentManager.fetchPopularSearches()!!.take(2))
        assertTrue(HomeContentManager.searchMovies("  ").isEmpty())

        TmdbBrowseClient.apiKey = ""
        assertEquals(listOf("Amélie"), HomeContentManager.searchMovies("amelie", limit = 8).map { it.title })
        assertEquals(listOf("Squid Game"), HomeContentManager.fetchSearchSuggestions("squ", 5))
        assertEquals(listOf("Dune", "Severance", "Squid Game"), HomeContentManager.fetchPopularSearches()!!.take(3))
    }

    @Test
    fun theEntitlementIsTheFreePlanWhenSignedInAndNullSignedOut() = runBlocking {
        AuthContentManager.signUp(context, "viewer-${UUID.randomUUID()}@example.com", "secret1")
        val plan = HomeContentManager.fetchSubscriptionEntitlement(context)!!
        assertEquals("free", plan.planCode)
        assertTrue(plan.isFree)
        assertFalse(plan.canStreamSports)

        AuthContentManager.signOut(context)
        assertNull(HomeContentManager.fetchSubscriptionEntitlement(context))
    }
}
