/*
 * Drives DetailsActivity with remote key presses after a fresh sign-up. It reads what is on screen
 * through Screens.texts, and what left the app through StubServer.received and Robolectric's
 * shadows of started activities, WebViews and toasts. Each test first waits, through details, for
 * a text that appears only once the title's details have loaded, so later key presses land on a
 * finished layout. The landscape qualifiers fix the screen size that the D-pad paths below are
 * counted against, and Screens.close tears down the launched activities after each test.
 */
package com.renravia.hdmovo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.KeyEvent.KEYCODE_BACK
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_LEFT
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.renravia.stubs.StubServer
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** The details screen as a user drives it with the remote, signed in, against the stand-ins. */
@RunWith(StubsRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class DetailsScreenTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun signedIn() {
        // Gives TmdbBrowseClient a key for the details, related and trailer requests.
        TmdbBrowseClient.apiKey = "stand-in"
        // Signing up leaves a signed-in account, which the My List test reads and writes on the
        // server.
        runBlocking { AuthContentManager.signUp(context, "viewer-${UUID.randomUUID()}@example.com", "secret1") }
    }

    @After
    fun closeScreens() = Screens.close()

    /**
     * Waits until the activity has started something, then peeks without consuming it, so the
     * intent stays queued for Screens.next; it returns null if the wait runs out.
     */
    private fun opened(from: Activity): Intent? {
        Screens.waitFor { shadowOf(from).peekNextStartedActivity() != null }
        return shadowOf(from).peekNextStartedActivity()
    }

    @Test
    fun aMoviesPageShowsItsArtAndFactsAndOkOnAMoreLikeThisTitleOpensItsPageWithTheHero() {
        val details = details(DUNE, "Genres: Science Fiction, Adventure")
        val texts = Screens.texts(details)
        assertTrue(texts.containsAll(listOf("78% Match", "2021", "IMDb 7.8", "Play", "Trailer", "More Like This", "My List")))
        assertTrue("Cast: Timothée Chalamet, Rebecca Ferguson, Oscar Isaac, Zendaya, Jason Momoa" in texts)
        assertTrue(texts.any { it.startsWith("A desert world decides an empire.\n\nThe heir of a noble house") })
        // The logo loads after the texts, so it is waited for; the backdrop is checked in the
        // request log rather than in the view.
        assertTrue(Screens.waitFor { details.findViewById<ImageView>(R.id.detail_logo).drawable != null })
        assertTrue(StubServer.received().any { it.host == "image.tmdb.org" && it.path.endsWith("/dune-backdrop.png") })

        // "More like this" opens once its titles, asked for after the details, have come.
        assertTrue(Screens.waitFor { details.findViewById<RecyclerView>(R.id.detail_related_grid).adapter!!.itemCount > 0 })
        // From the first action, two downs and OK open the related panel, and a further OK picks
        // its first title, Dune: Part Two.
        Screens.remote(details, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER)
        assertTrue(Screens.waitFor { details.findViewById<View>(R.id.detail_related_panel).isShown })
        Screens.remote(details, KEYCODE_DPAD_CENTER)
        // nextStartedActivityForResult takes the intent along with its options Bundle; the scene
        // transition info there shows the shared element named DetailsActivity.SHARED_ELEMENT_NAME
        // is passed.
        val started = shadowOf(details).nextStartedActivityForResult
        assertEquals("Dune: Part Two", (started.intent.getSerializableExtra("Movie") as Movie).title)
        val transition = started.options.get("android:activity.sceneTransitionInfo").toString()
        assertTrue(transition, transition.contains("mSharedElementNames=[${DetailsActivity.SHARED_ELEMENT_NAME}]"))
        // The related title's own page is then opened directly, with IMDb 8.2 as its load marker,
        // to show its year.
        assertTrue("2024" in Screens.texts(details(started.intent.getSerializableExtra("Movie") as Movie, "IMDb 8.2")))
    }

    @Test
    fun aSeriesListsItsSeasonsAndTheEpisodePickerLoadsSeasonTwoAndPlaysTheEpisodeChosen() {
        // 19 Episodes is the series total: season 1's 9 plus season 2's 10, as the picker shows
        // below.
        val details = details(SEVERANCE, "19 Episodes")
        assertTrue(Screens.texts(details).containsAll(listOf("SERIES", "Play S1 E1", "Episodes")))

        // Down, right and OK open the episode picker, which first lists season 1's 9 episodes.
        Screens.remote(details, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER)
        assertTrue(Screens.waitFor { "9 episodes" in Screens.texts(details) })
        // Back closes the picker onto its button; OK opens it again.
        Screens.remote(details, KEYCODE_BACK)
        assertTrue(Screens.waitFor { "9 episodes" !in Screens.texts(details) })
        Screens.remote(details, KEYCODE_DPAD_CENTER)
        // Reopened, the picker lists both seasons with their counts.
        assertTrue(Screens.waitFor { Screens.texts(details).containsAll(listOf("Season 1", "9 episodes", "Season 2", "10 episodes")) })
        // LEFT, DOWN and OK choose Season 2; the text of its first episode shows that season's
        // episodes were fetched.
        Screens.remote(details, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER)
        assertTrue(Screens.waitFor { "Severance, season 2, episode 1." in Screens.texts(details) })
        // RIGHT back into the episodes, then two downs from episode 1 reach episode 3, and OK
        // plays it.
        Screens.remote(details, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER)

        val episode = opened(details)!!.getSerializableExtra("Movie") as Movie
        assertEquals(listOf(2, 3), listOf(episode.currentSeason, episode.currentEpisode))
        // Screens.next moves into the player; its playlist request must send a referer whose path
        // ends in the tmdbId, season and episode, here 95396/2/3.
        Screens.next(details)
        assertTrue(Screens.waitFor { StubServer.received().any { it.path.startsWith("/playlist/") && it.headers["referer"] == "https://vixsrc.to/embed/tv/95396/2/3" } })
    }

    @Test
    fun myListAddsAndRemovesTheTitleOnTheServerAndTheButtonSaysSo() {
        // Already on the list, so the label says so only once the page's load has read it.
        runBlocking { AuthContentManager.addToMyList(context, DUNE) }
        val details = details(DUNE, "Remove from My List")
        // Pressing the list button removes the title, so the label goes back to My List and the
        // server list is empty.
        Screens.remote(details, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER)
        assertTrue(Screens.waitFor { "My List" in Screens.texts(details) })
        assertEquals(emptyList<Movie>(), runBlocking { AuthContentManager.fetchMyList(context) })

        // Focus stays on the same button, so OK adds the title again.
        Screens.remote(details, KEYCODE_DPAD_CENTER)
        assertTrue(Screens.waitFor { "Remove from My List" in Screens.texts(details) })
        assertEquals(listOf("Dune"), runBlocking { AuthContentManager.fetchMyList(context) }.map { it.title })
    }

    @Test
    fun theTrailerOfATitleOpensInTheTrailerScreenAndATitleWithoutOneSaysSo() {
        val details = details(DUNE, "IMDb 7.8")
        // One down and OK on Trailer open TrailerActivity.
        Screens.remote(details, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER)
        val trailer = Screens.next(details)
        assertTrue(trailer is TrailerActivity)
        // The WebView is read as the first child of the first child of the content frame, so the
        // test depends on that nesting.
        val webView = (trailer.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as WebView
        val page = shadowOf(webView).lastLoadDataWithBaseURL
        assertEquals("https://www.youtube-nocookie.com", page.baseUrl)
        // One line of the page each, with the shared indent trimmed.
        assertTrue(page.data.startsWith("<!DOCTYPE html>\n<html>\n<head>\n  <meta"))
        assertTrue(page.data.contains("https://www.youtube-nocookie.com/embed/hdmovoDune2?autoplay=1"))

        // A title without a trailer hides the button; its action, pressed all the same, says so.
        val oppenheimer = details(Movie(title = "Oppenheimer", subjectId = "tmdb:872585", subjectType = 1, tmdbId = 872585), "IMDb 8.1")
        assertTrue("Trailer" !in Screens.texts(oppenheimer))
        // Screens.press fires the hidden button directly, which remote keys could not reach.
        Screens.press(oppenheimer, R.id.detail_trailer_button)
        assertTrue(Screens.waitFor { ShadowToast.getTextOfLatestToast() == context.getString(R.string.no_trailer_available) })
    }

    companion object {
        /**
         * Shared with DetailsTest; subjectType 1 marks a film and 2 a series throughout these
         * tests.
         */
        val DUNE = Movie(title = "Dune", subjectId = "tmdb:438631", subjectType = 1, tmdbId = 438631)
        val SEVERANCE = Movie(title = "Severance", subjectId = "tmdb:95396", subjectType = 2, tmdbId = 95396)

        /** The details screen of [movie], as a card opens it, once its details have loaded. */
        fun details(movie: Movie, loaded: String): Activity =
            Screens.launch(Intent(RuntimeEnvironment.getApplication(), DetailsActivity::class.java).putExtra("Movie", movie)).also { screen ->
                assertTrue(Screens.waitFor { loaded in Screens.texts(screen) })
            }
    }
}
