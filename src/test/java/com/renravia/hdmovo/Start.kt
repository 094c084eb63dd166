package com.renravia.hdmovo

import android.app.Activity
import android.view.KeyEvent
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.widget.ListRow
import com.renravia.device.TvProvider
import com.renravia.speech.SpeechStandIn
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The README's start (./build.sh start [email password [username [keys]]]): MainActivity with HDMovoApp
 * inside Robolectric, its host here, against the stand-in server. Signed out it shows the sign-in
 * screen; given an email and a password it types them in and presses Sign in (with a username it
 * signs up on the sign-up tab), then Home loads and publishes its TV home-screen channels. Given
 * keys of the remote, it presses them. It saves target/screen.png and prints the texts on screen.
 * The device's speech recognizer is the stand-in (stubs/.../SpeechStandIn). Outside the default
 * test run.
 */
@RunWith(StubsRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", shadows = [SpeechStandIn::class])
class Start {
    @Test
    fun start() {
        val email = System.getProperty("start.email").orEmpty()
        val password = System.getProperty("start.password").orEmpty()
        val username = System.getProperty("start.username").orEmpty()
        // The device's TV provider, where the app publishes its home-screen channels.
        TvProvider.register()
        // The stand-in TMDB takes any key: without one from local.properties the start supplies its own.
        if (!TmdbBrowseClient.isConfigured()) TmdbBrowseClient.apiKey = "stand-in"
        SpeechStandIn.install(RuntimeEnvironment.getApplication())
        var screen: Activity = Screens.launchMain()
        // Signed out, MainActivity hands over to the sign-in screen.
        if (screen.isFinishing) screen = Screens.next(screen)
        if (screen is AuthActivity && email.isNotEmpty()) {
            val auth = screen
            if (username.isNotEmpty()) {
                Screens.press(auth, R.id.auth_tab_sign_up)
                Screens.type(auth, R.id.auth_username, username)
            }
            if (Screens.signIn(auth, email, password)) screen = Screens.next(auth)
        }
        if (screen is MainActivity) {
            val home = screen
            Screens.waitFor { homeRows(home) > 1 }
            Screens.waitFor(3_000) { false }
            println("TV home screen: " + Screens.tvChannels().map { (name, programs) -> "$name (${programs.size} programs)" }.ifEmpty { listOf("no channels") }.joinToString())
        }
        // The remote's keys, such as "UP RIGHT RIGHT CENTER": each goes to the dialog on top or the
        // screen, and a screen that a key opens takes the next ones.
        for (name in System.getProperty("start.keys").orEmpty().split(' ', ',').filter { it.isNotBlank() }) {
            val code = KeyEvent::class.java.fields.first { it.name == "KEYCODE_$name" || it.name == "KEYCODE_DPAD_$name" }.getInt(null)
            Screens.remote(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView ?: screen.window.decorView, code)
            Screens.waitFor(1_500) { false }
            if (shadowOf(screen).peekNextStartedActivity()?.component != null) screen = Screens.next(screen).also { Screens.waitFor(3_000) { false } }
        }
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { println("Dialog on top: " + Screens.texts(it.window!!.decorView)) }
        Screens.screenshot(screen, File("target/screen.png"))
        println("${screen.javaClass.simpleName} on screen (target/screen.png):")
        Screens.texts(screen).forEach { println("  $it") }
        ShadowToast.getTextOfLatestToast()?.let { println("Toast: $it") }
    }

    private fun homeRows(home: Activity): Int =
        ((home as MainActivity).supportFragmentManager.findFragmentByTag("home") as? BrowseSupportFragment)
            ?.adapter?.let { rows -> (0 until rows.size()).count { rows.get(it) is ListRow } } ?: 0
}
