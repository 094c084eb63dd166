package com.renravia.hdmovo

import android.app.Activity
import android.content.Context
import android.widget.TextView
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.widget.ListRow
import com.renravia.stubs.StubServer
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(StubsRunner::class)
class ScreensTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val email = "viewer-${UUID.randomUUID()}@example.com"
    private val config = StubServer.ACCOUNTS.appConfig()
    private val served = HashMap(config)

    @After
    fun restoreSettings() {
        config.clear()
        config.putAll(served)
        TmdbBrowseClient.apiKey = BuildConfig.TMDB_API_KEY
    }

    private fun signInScreen(): Activity = Screens.next(Screens.launchMain())

    /** Types into the sign-in screen and presses its button; true when it moved on. */
    private fun submit(auth: Activity, email: String, password: String): Boolean {
        Screens.type(auth, R.id.auth_email, email)
        Screens.type(auth, R.id.auth_password, password)
        Screens.press(auth, R.id.auth_submit_button)
        Screens.waitFor { auth.isFinishing || ShadowToast.getTextOfLatestToast() != null }
        return auth.isFinishing
    }

    private fun signedUpAndOut() = runBlocking {
        AuthContentManager.signUp(context, email, "secret1", "Ann")
        AuthContentManager.signOut(context)
    }

    private fun homeRows(home: Activity): List<ListRow> {
        val rows = (home as MainActivity).supportFragmentManager.findFragmentByTag("home")
            .let { (it as BrowseSupportFragment).adapter } ?: return emptyList()
        return (0 until rows.size()).mapNotNull { rows.get(it) as? ListRow }
    }

    @Test
    fun launchSignedOutShowsTheSignInScreen() {
        val main = Screens.launchMain()
        assertTrue(main.isFinishing)
        val auth = Screens.next(main)
        assertTrue(auth is AuthActivity)
        assertEquals(context.getString(R.string.auth_sign_in_title), auth.findViewById<TextView>(R.id.auth_heading).text)
    }

    @Test
    fun signUpOnTheSignUpTabOpensHome() {
        val auth = signInScreen()
        Screens.press(auth, R.id.auth_tab_sign_up)
        Screens.type(auth, R.id.auth_username, "Ann")
        assertTrue(submit(auth, email, "secret1"))
        assertTrue(Screens.next(auth) is MainActivity)
        assertEquals(email, AuthContentManager.userEmail(context))
    }

    @Test
    fun signInOpensHome() {
        signedUpAndOut()
        val auth = signInScreen()
        assertTrue(submit(auth, email, "secret1"))
        assertTrue(Screens.next(auth) is MainActivity)
    }

    @Test
    fun aWrongPasswordShowsTheServersMessage() {
        signedUpAndOut()
        val auth = signInScreen()
        assertFalse(submit(auth, email, "wrong-password"))
        assertEquals("Invalid login credentials", ShadowToast.getTextOfLatestToast())
        assertFalse(AuthContentManager.isSignedIn(context))
    }

    @Test
    fun anEmptyEmailIsRefusedWithoutARequest() {
        val auth = signInScreen()
        val sent = StubServer.received().size
        assertFalse(submit(auth, " ", "secret1"))
        assertEquals(context.getString(R.string.auth_invalid_input), ShadowToast.getTextOfLatestToast())
        assertTrue(StubServer.received().drop(sent).none { it.path.startsWith("/auth/") })
    }

    @Test
    fun signedInHomeShowsTheFeaturedRowTheCatalogueAndContinueWatching() {
        TmdbBrowseClient.apiKey = "stand-in"
        runBlocking {
            AuthContentManager.signUp(context, email, "secret1", "Ann")
            AuthContentManager.upsertWatchHistory(context, Movie(title = "Dune", subjectId = "tmdb:438631", subjectType = 1), 600, 9300)
        }
        val home = Screens.launchMain()
        assertTrue(Screens.waitFor { homeRows(home).size > 2 })
        val rows = homeRows(home)
        assertEquals(context.getString(R.string.featured_row_title), rows[0].headerItem.name)
        assertTrue(rows[0].adapter.size() > 0)
        val continueRow = rows.single { it is ContinueWatchingListRow }
        assertEquals("Dune", (continueRow.adapter.get(0) as Movie).title)
        assertTrue(rows.any { it.headerItem.name !in listOf("Live Sports", "Watch History") && it !is FeaturedListRow && it !is ContinueWatchingListRow })
    }

    @Test
    fun maintenanceBlocksTheAppWithTheUpdateScreen() {
        config["is_maintenance_mode"] = true
        runBlocking { AuthContentManager.signUp(context, email, "secret1") }
        val main = Screens.launchMain()
        assertTrue(Screens.waitFor { main.isFinishing })
        val update = Screens.next(main)
        assertTrue(update is UpdateActivity)
        assertTrue(Screens.texts(update).contains(config["maintenance_message"]))
        update.onBackPressed()
        assertFalse(update.isFinishing)
    }
}
