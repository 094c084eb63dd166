/*
 * Exercises AuthContentManager's token handling through the SharedPreferences file hdmovo_auth.
 * Each test edits its access_token, refresh_token or user_id entries directly to set up a lost,
 * stale or unknown token before calling the manager. A random email per instance keeps each
 * sign-up from clashing with earlier accounts on the account host.
 */
package com.renravia.hdmovo

import android.content.Context
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(StubsRunner::class)
class AuthContentManagerTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val prefs = context.getSharedPreferences("hdmovo_auth", Context.MODE_PRIVATE)
    private val email = "viewer-${UUID.randomUUID()}@example.com"

    @Test
    fun aStoredRefreshTokenRenewsTheSession() = runBlocking {
        AuthContentManager.signUp(context, email, "secret1")
        // Only the refresh token is left, so ensureSession must use it to get a new access token.
        prefs.edit().remove("access_token").commit()

        assertTrue(AuthContentManager.ensureSession(context))
        assertTrue(AuthContentManager.isSignedIn(context))
    }

    @Test
    fun a401IsRefreshedOnceAndRetried() = runBlocking {
        AuthContentManager.signUp(context, email, "secret1")
        AuthContentManager.addToMyList(context, Movie(title = "Dune", subjectId = "tmdb:438631"))
        // The server rejects this token, so fetchMyList meets a 401; getting the list back and a
        // changed stored token shows one refresh followed by a retry.
        prefs.edit().putString("access_token", "stale").commit()

        assertEquals(listOf("Dune"), AuthContentManager.fetchMyList(context).map { it.title })
        assertNotEquals("stale", AuthContentManager.accessToken(context))
    }

    @Test
    fun aRejectedRefreshTokenClearsTheSession() {
        // No sign-up here: an unknown refresh token fails to renew, and that failure removes both
        // it and user_id from prefs.
        prefs.edit().putString("refresh_token", "unknown").putString("user_id", "someone").commit()

        assertFalse(AuthContentManager.ensureSession(context))
        assertFalse(AuthContentManager.hasRefreshToken(context))
        assertFalse(prefs.contains("user_id"))
    }
}
