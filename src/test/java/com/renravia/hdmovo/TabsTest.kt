/*
 * Walks the top navigation with the remote on a TV-sized landscape screen. Each tab shows its
 * fragment and reports a page view. The Movies and Shows grids page, filter and de-duplicate
 * titles, while My List and Profile show the account's data. Every test signs up a fresh account
 * with a non-empty TMDB key, and the BuildConfig key is restored afterwards since apiKey is
 * shared. StubServer keeps requests and telemetry across tests, so checks filter by this device's
 * id or take only the latest matching requests.
 */
package com.renravia.hdmovo

import android.content.Context
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.app.VerticalGridSupportFragment
import androidx.leanback.widget.ImageCardView
import androidx.leanback.widget.VerticalGridView
import com.bumptech.glide.request.Request
import com.renravia.stubs.Json
import com.renravia.stubs.StubServer
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

@RunWith(StubsRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class TabsTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * These movie and series fixtures feed My List and watch history, and their subjectType values
     * differ, 1 and 2.
     */
    private val dune = Movie(title = "Dune", subjectId = "tmdb:438631", subjectType = 1, cardImageUrl = "https://image.tmdb.org/t/p/w500/dune.png")
    private val severance = Movie(title = "Severance", subjectId = "tmdb:95396", subjectType = 2, cardImageUrl = "https://image.tmdb.org/t/p/w500/severance.png")
    private val email = "viewer-${UUID.randomUUID()}@example.com"

    @Before
    fun signUp() {
        TmdbBrowseClient.apiKey = "stand-in"
        runBlocking { AuthContentManager.signUp(context, email, "secret1", "Ann") }
    }

    @After
    fun restoreTmdbKey() {
        TmdbBrowseClient.apiKey = BuildConfig.TMDB_API_KEY
    }

    /** MainActivity once Home shows its rows. */
    private fun launchHome() = (Screens.launchMain() as MainActivity).also { home ->
        Screens.waitFor { (home.supportFragmentManager.findFragmentByTag("home") as BrowseSupportFragment).adapter?.size() ?: 0 > 2 }
    }

    /**
     * Returns null when nothing has focus, which simply keeps openTab stepping right.
     */
    private fun focusedId(home: MainActivity) = home.window.decorView.findFocus()?.id

    /** From Home up to the nav bar, right to the tab with [id], then OK. */
    private fun openTab(home: MainActivity, id: Int) {
        Screens.remote(home, KeyEvent.KEYCODE_DPAD_UP)
        // Takes at most seven right presses, each skipped once the wanted tab has focus, so the
        // same loop reaches any tab from wherever focus lands on the bar.
        repeat(7) { if (focusedId(home) != id) Screens.remote(home, KeyEvent.KEYCODE_DPAD_RIGHT) }
        Screens.remote(home, KeyEvent.KEYCODE_DPAD_CENTER)
    }

    /**
     * Returns the tags of fragments that are added and not hidden. After a tab switch, only that
     * tab's fragment should remain.
     */
    private fun shown(home: MainActivity) = home.supportFragmentManager.fragments.filter { it.isAdded && !it.isHidden }.map { it.tag }

    /**
     * Page views from all tests share one log, so only this device's hits count. Each hit is
     * reduced to its route.
     */
    private fun pageViews() = StubServer.TELEMETRY.hits("/telemetry/pageview").map { Json.parseObject(it.body) }
        .filter { it["device_id"] == AuthContentManager.deviceId(context) }.map { it["route"] }

    @Test
    fun eachTopNavTabOpensItsScreenSendsItsPageViewAndBackReturnsHome() {
        val home = launchHome()
        val tabs = listOf(R.id.nav_shows to "shows", R.id.nav_movies to "movies", R.id.nav_sports to "sports",
            R.id.nav_my_list to "my_list", R.id.nav_profile to "profile")
        for ((id, tag) in tabs) {
            openTab(home, id)
            // Opening a tab replaces Home with only that tab's fragment, and Back brings Home back
            // as the sole visible one.
            assertEquals(listOf(tag), shown(home))
            Screens.remote(home, KeyEvent.KEYCODE_BACK)
            assertEquals(listOf("home"), shown(home))
        }
        // Sent in the background, so they arrive in any order.
        assertTrue(Screens.waitFor { pageViews().size == 10 })
        // Five tabs each send their route and then /home on Back, ten hits in all, and the Sports
        // tab reports /live. Both lists are sorted because arrival order varies.
        assertEquals(listOf("/shows", "/movies", "/live", "/my-list", "/profile").flatMap { listOf(it, "/home") }.sortedBy { it.toString() }, pageViews().sortedBy { it.toString() })
        openTab(home, R.id.nav_search)
        // Search is an activity rather than a tab fragment, so pressing it starts SearchActivity.
        assertEquals(SearchActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    private fun grid(home: MainActivity) = home.findViewById<VerticalGridView>(R.id.category_grid)

    /**
     * Exactly one fragment is visible on a category tab, and its adapter holds Movie items.
     */
    private fun gridTitles(home: MainActivity) = (home.supportFragmentManager.fragments.single { it.isVisible } as VerticalGridSupportFragment)
        .adapter.let { a -> (0 until a.size()).map { (a.get(it) as Movie).title } }

    /** OK on the focused chip, then down to [option] in the picker and OK. */
    private fun pick(home: MainActivity, option: String, options: List<String>) {
        Screens.remote(home, KeyEvent.KEYCODE_DPAD_CENTER)
        // Keys go to the picker's own window because the dialog, not the activity, holds focus.
        val picker = (home.supportFragmentManager.findFragmentByTag("FilterPickerFragment") as DialogFragment).dialog!!.window!!.decorView
        // Moves down as many rows as the option's index, so options must list the picker's entries
        // in their order. An absent option gives index -1, and repeat then runs zero times.
        repeat(options.indexOf(option)) { Screens.remote(picker, KeyEvent.KEYCODE_DPAD_DOWN) }
        Screens.remote(picker, KeyEvent.KEYCODE_DPAD_CENTER)
    }

    @Test
    fun moviesPageOnAsFocusMovesDownAndTheChipsFilterTheGrid() {
        val home = launchHome()
        openTab(home, R.id.nav_movies)
        // The 14 titles come from two pages, and all of them must be distinct.
        assertTrue(Screens.waitFor { gridTitles(home).size == 14 })
        val movies = gridTitles(home)
        assertEquals(14, movies.toSet().size)
        // The grid's pages (Home's row asks for the list without a page).
        assertEquals(listOf("1", "2"), StubServer.received().filter { it.path == "/3/movie/popular" }.mapNotNull { it.params["page"] }.takeLast(2))
        // Five downs leave the grid's selection at 12, and four ups return focus to the year chip,
        // so each vertical key moves a whole row.
        Screens.remote(home, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals(12, grid(home).selectedPosition)

        repeat(4) { Screens.remote(home, KeyEvent.KEYCODE_DPAD_UP) }
        assertEquals(R.id.filter_year, focusedId(home))
        // Only two of the fourteen titles are from 2022, and the chip label and the active summary
        // both show the chosen year.
        pick(home, "2022", CategoryFilterOptions.years)
        assertTrue(Screens.waitFor { gridTitles(home) == listOf("Everything Everywhere All at Once", "RRR") })
        assertEquals("Year: 2022" to "2022", home.findViewById<TextView>(R.id.filter_year).text.toString() to home.findViewById<TextView>(R.id.filter_active_summary).text.toString())
        // Choosing "All" clears the year filter. The grid returns to the same titles in the same
        // order, the chip to its bare label and the summary to empty.
        pick(home, "All", CategoryFilterOptions.years)
        assertTrue(Screens.waitFor { gridTitles(home) == movies })
        assertEquals("Year" to "", home.findViewById<TextView>(R.id.filter_year).text.toString() to home.findViewById<TextView>(R.id.filter_active_summary).text.toString())

        // Back returns Home, so openTab starts from the same place for the Shows tab.
        Screens.remote(home, KeyEvent.KEYCODE_BACK)
        openTab(home, R.id.nav_shows)
        // On Shows, one down and one right reach the genre chip. Horror matches nothing here, so
        // the empty-results text shows.
        Screens.remote(home, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)
        pick(home, "Horror", CategoryFilterOptions.genres)
        assertTrue(Screens.waitFor { Screens.texts(home).contains(context.getString(R.string.no_category_results)) })
    }

    @Test
    fun pagesThatOverlapAddEachTitleOnce() {
        // Keeps the original TMDB handler, so the wrapper can forward to it and the finally block
        // can put it back for later tests.
        val tmdb = StubServer.HOSTS.getValue("api.themoviedb.org")
        var first: List<Any?> = emptyList()
        // TMDB's second page repeats three titles of the first, as a list that changed between pages does.
        StubServer.HOSTS["api.themoviedb.org"] = StubServer.Host { r ->
            val answer = tmdb.handle(r)
            // Only paged popular-movie responses are altered, so Home's unpaged row request passes
            // through unchanged.
            if (r.path != "/3/movie/popular" || r.params["page"] == null) return@Host answer
            val json = Json.parseObject(String(answer.body))
            @Suppress("UNCHECKED_CAST") val results = json["results"] as List<Any?>
            // Page 1's results are remembered, and their first three are prepended to page 2, so
            // the grid receives duplicates.
            if (r.params["page"] == "1") first = results else json["results"] = first.take(3) + results
            StubServer.Response.json(json)
        }
        try {
            val home = launchHome()
            openTab(home, R.id.nav_movies)
            // Waiting for at least 14 lets the wait end even if duplicates slipped in. The next
            // two checks then show both 14 distinct titles and 14 in total, so each repeat was
            // added once.
            assertTrue(Screens.waitFor { gridTitles(home).size >= 14 })
            assertEquals(14, gridTitles(home).toSet().size)
            assertEquals(14, gridTitles(home).size)
        } finally {
            StubServer.HOSTS["api.themoviedb.org"] = tmdb
        }
    }

    @Test
    fun myListShowsTheTitlesLeftAfterARemoveAndOkOpensTheirDetails() {
        // Adding both titles and removing Dune before launch leaves only Severance on the server's
        // list.
        runBlocking {
            AuthContentManager.addToMyList(context, dune)
            AuthContentManager.addToMyList(context, severance)
            AuthContentManager.removeFromMyList(context, dune)
        }
        val home = launchHome()
        openTab(home, R.id.nav_my_list)
        assertTrue(Screens.waitFor { gridTitles(home) == listOf("Severance") })
        // Down reaches the grid's only card, and OK starts DetailsActivity with it.
        Screens.remote(home, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)
        val details = shadowOf(home).nextStartedActivity
        assertEquals(DetailsActivity::class.java.name, details.component!!.className)
        assertEquals("Severance", (details.getSerializableExtra("Movie") as Movie).title)
    }

    @Test
    fun anEmptyMyListShowsItsEmptyText() {
        val home = launchHome()
        openTab(home, R.id.nav_my_list)
        assertTrue(Screens.waitFor { Screens.texts(home).contains(context.getString(R.string.my_list_empty)) })
    }

    /** The user sets an avatar, as the account site does (PATCH /profiles/me). */
    private fun setAvatar(url: String) {
        // The request goes straight to the account API with this session's bearer token, outside
        // the app, as another client would send it.
        val request = HttpRequest.newBuilder(URI("https://api.streamhub.example/profiles/me"))
            .method("PATCH", HttpRequest.BodyPublishers.ofString("{\"avatar_url\":\"$url\"}"))
            .header("Authorization", "Bearer ${AuthContentManager.accessToken(context)}").build()
        assertEquals(200, HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).statusCode())
    }

    @Test
    fun profileShowsTheAccountListsAvatarAndFreePlanAndManagesOrSignsOut() {
        setAvatar("https://image.tmdb.org/t/p/w185/dune.png")
        runBlocking {
            AuthContentManager.addToMyList(context, dune)
            // 600 of 3300 makes Severance in progress, so the profile counts it and lists it under
            // continue watching.
            AuthContentManager.upsertWatchHistory(context, severance, 600, 3300)
        }
        val home = launchHome()
        openTab(home, R.id.nav_profile)
        assertTrue(Screens.waitFor { Screens.texts(home).contains("Free daily stream access") })
        // The summary line counts one My List entry and one title in progress.
        assertTrue(Screens.texts(home).containsAll(listOf("Ann", email, "Signed in", "1 in My List · 1 in progress", "Free")))
        val continueGrid = home.findViewById<VerticalGridView>(R.id.profile_continue_grid)
        assertEquals(listOf("Severance"), (0 until continueGrid.childCount).map { (continueGrid.getChildAt(it) as ImageCardView).titleText })
        val avatar = home.findViewById<ImageView>(R.id.profile_avatar)
        // The avatar counts as loaded once the Glide request stored on the view reports complete.
        assertTrue(Screens.waitFor { (avatar.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) as? Request)?.isComplete == true })

        // OK on the first focused control starts AuthActivity while Home stays. One down and OK
        // then signs out, which finishes Home, clears the session and opens AuthActivity.
        Screens.remote(home, KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(AuthActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        Screens.remote(home, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(home.isFinishing)
        assertFalse(AuthContentManager.isSignedIn(context))
        assertTrue(Screens.next(home) is AuthActivity)
    }
}
