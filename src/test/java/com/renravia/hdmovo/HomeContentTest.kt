/*
 * Checks HomeContentManager's home rows, its disk snapshot through HomeCacheStore, and the
 * filtered catalogue pages, all against TMDB responses served by StubServer. The page helper calls
 * fetchFilteredContent with channel 1 for films and 2 for series, pages counted from 1, and 24 per
 * page unless told otherwise. Each result gives its items and whether more remain.
 */
package com.renravia.hdmovo

import android.content.Context
import com.renravia.stubs.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(StubsRunner::class)
class HomeContentTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun tmdbKey() {
        TmdbBrowseClient.apiKey = "stand-in-key"
    }

    private fun titles(result: FilterPageResult) = result.items.map { it.title }

    private fun page(channel: Int, page: Int, perPage: Int = 24, genre: String? = null, country: String? = null, year: String? = null) =
        runBlocking { HomeContentManager.fetchFilteredContent(channel, page, perPage, genre, country, year) }

    @Test
    fun homeRowsComeFromTmdbWithAKeyAndNotWithout() = runBlocking {
        val rows = HomeContentManager.fetchFreshHomeSnapshot(context).homeResponse!!.operatingList!!
        // Featured comes first, then one row per TmdbBrowseClient.homeSections entry in the same
        // order; row 0's banner holds a single item, Dune: Part Two.
        assertEquals(listOf("Featured") + TmdbBrowseClient.homeSections.map { it.title }, rows.map { it.title })
        val banner = HomeContentManager.mapBannerToMovie(rows[0].banner!!.items!!.single())
        assertEquals("Dune: Part Two", banner.title)
        assertEquals("https://image.tmdb.org/t/p/w500/dune-part-two.png", banner.cardImageUrl)
        // rows[2] is the second section row, and its first subject is Severance.
        assertEquals("Severance", HomeContentManager.mapToMovie(rows[2].subjects!![0]).title)

        // With the key cleared, the snapshot has no response, and an unchanged request count shows
        // nothing went to api.themoviedb.org.
        TmdbBrowseClient.apiKey = ""
        val asked = StubServer.received().count { it.host == "api.themoviedb.org" }
        assertNull(HomeContentManager.fetchFreshHomeSnapshot(context).homeResponse)
        assertEquals(asked, StubServer.received().count { it.host == "api.themoviedb.org" })
    }

    @Test
    fun theDiskSnapshotSeedsTheHomeCache() = runBlocking {
        val fresh = HomeContentManager.fetchFreshHomeSnapshot(context)
        HomeCacheStore.save(context, fresh)
        // With the in-memory response dropped and no key, fetchHomeContent has only the disk
        // snapshot to answer from; assertSame shows it returns the very object that load returned.
        HomeContentManager.cachedHomeResponse = null
        TmdbBrowseClient.apiKey = ""

        val loaded = HomeCacheStore.load(context)!!
        assertEquals(fresh.contentFingerprint(), loaded.contentFingerprint())
        assertSame(loaded.homeResponse, HomeContentManager.fetchHomeContent(forceRefresh = false))
    }

    @Test
    fun moviesAndShowsComeInPagesNarrowedByGenre() {
        val first = page(1, 1)
        val second = page(1, 2)
        // Films at 24 per page: 10 titles on page 1 with more to come, then the last 4 on page 2.
        assertEquals(10 to true, first.items.size to first.hasMore)
        assertEquals(listOf("Train to Busan", "Paddington 2", "Amélie", "Free Solo") to false, titles(second) to second.hasMore)
        assertEquals(listOf("Severance", "Squid Game", "Sherlock", "Planet Earth II"), titles(page(2, 1)))
        // A page past the end of the series comes back empty with hasMore false.
        assertEquals(emptyList<String>() to false, titles(page(2, 2)) to page(2, 2).hasMore)

        assertEquals(listOf("Spirited Away"), titles(page(1, 1, genre = "Animation")))
    }

    @Test
    fun theBackendPagesByPerPageAndSaysWhenMoreRemain() {
        // Five per page for United States: 5 on page 1 with more left, then the remaining 3 on
        // page 2, so 8 matches in all.
        val first = page(1, 1, perPage = 5, country = "United States")
        val last = page(1, 2, perPage = 5, country = "United States")
        assertEquals(5 to true, first.items.size to first.hasMore)
        assertEquals(listOf("Everything Everywhere All at Once", "Get Out", "Free Solo") to false, titles(last) to last.hasMore)
    }

    @Test
    fun filtersNormaliseAndMapToTmdbGenresPerType() {
        // normalize trims spaces and treats null, blank and all alike as no filter.
        assertEquals(listOf(null, null, null, "Drama"), listOf(null, " ", "all", " Drama ").map { CategoryFilterOptions.normalize(it) })

        // Action on the series channel yields Squid Game, showing the genre name is mapped to that
        // type's own genres.
        assertEquals(listOf("Squid Game"), titles(page(2, 1, genre = "Action")))
    }
}
