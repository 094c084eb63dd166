/*
 * Drives the sign-in flow through real activities under Robolectric against the shared server.
 * When no one is signed in, MainActivity finishes and starts AuthActivity. That form either opens
 * Home or shows a toast. Each test instance gets a fresh random email, so accounts made by earlier
 * tests never collide with it. signedUpAndOut creates that account directly through
 * AuthContentManager and then signs out, so the sign-in tests start from a known account with no
 * session.
 */
package com.renravia.hdmovo

import android.app.Activity
import android.content.Context
import android.widget.TextView
import com.renravia.stubs.StubServer
import java.util.UUID
import kotlinx.coroutines.runBlocking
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
    /**
     * Launching while signed out makes MainActivity finish at once, so the sign-in screen is the
     * activity it starts next.
     */
    private fun signInScreen(): Activity = Screens.next(Screens.launchMain())

    private fun signedUpAndOut() = runBlocking {
        AuthContentManager.signUp(context, email, "secret1", "Ann")
        AuthContentManager.signOut(context)
    }

    @Test
    fun launchSignedOutShowsTheSignInScreen() {
        val main = Screens.launchMain()
        // With no stored session, MainActivity finishes itself instead of showing Home.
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
        // Screens.signIn reports whether the attempt went through. On the sign-up tab the same
        // button creates the account with the typed username.
        assertTrue(Screens.signIn(auth, email, "secret1"))
        assertTrue(Screens.next(auth) is MainActivity)
        assertEquals(email, AuthContentManager.userEmail(context))
    }

    @Test
    fun signInOpensHome() {
        signedUpAndOut()
        val auth = signInScreen()
        assertTrue(Screens.signIn(auth, email, "secret1"))
        assertTrue(Screens.next(auth) is MainActivity)
    }

    @Test
    fun aWrongPasswordShowsTheServersMessage() {
        signedUpAndOut()
        val auth = signInScreen()
        assertFalse(Screens.signIn(auth, email, "wrong-password"))
        // The toast shows the server's own error text rather than an app string, and no session is
        // kept after the failure.
        assertEquals("Invalid login credentials", ShadowToast.getTextOfLatestToast())
        assertFalse(AuthContentManager.isSignedIn(context))
    }

    @Test
    fun anEmptyEmailIsRefusedWithoutARequest() {
        val auth = signInScreen()
        // Counting the requests made so far lets the check below look only at requests sent during
        // this attempt. A whitespace-only email must be refused locally, without any /auth/ call.
        val sent = StubServer.received().size
        assertFalse(Screens.signIn(auth, " ", "secret1"))
        assertEquals(context.getString(R.string.auth_invalid_input), ShadowToast.getTextOfLatestToast())
        assertTrue(StubServer.received().drop(sent).none { it.path.startsWith("/auth/") })
    }
}
