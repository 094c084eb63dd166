/*
 * Hosts the AI screen: after the sign-in check it places AiFragment into the content view once,
 * and sends search and assist keys to its voice prompt.
 */
package com.renravia.hdmovo

import android.os.Bundle
import android.view.KeyEvent
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.commit

/** Full-screen host for [AiFragment]; search and assist keys start a voice prompt. */
class AiActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so it applies to the window and to any restored
        // fragments.
        setTheme(R.style.Theme_HDMovo)
        super.onCreate(savedInstanceState)
        if (AuthGate.redirectIfSignedOut(this)) return
        // Only on first creation; after recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                replace(android.R.id.content, AiFragment())
            }
        }
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_SEARCH,
            KeyEvent.KEYCODE_VOICE_ASSIST,
            KeyEvent.KEYCODE_ASSIST -> {
                // Returns true even when no AiFragment is found, so these keys are consumed here
                // either way.
                aiFragment()?.startVoicePrompt()
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    private fun aiFragment(): AiFragment? =
        supportFragmentManager.findFragmentById(android.R.id.content) as? AiFragment
}
