/*
 * Hosts one SearchFragment in the content container and passes it search requests that arrive by
 * intent or by key press. On first creation the intent is turned into an arguments bundle. On
 * recreation and on each later intent, the existing fragment is given the intent directly. The
 * companion helpers read a query from several possible extras or URI parameters. They also decide
 * whether voice input should start and whether the first result should play.
 */
package com.renravia.hdmovo

import android.app.SearchManager
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.KeyEvent

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Voice + typed search. */
class SearchActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_HDMovo)
        super.onCreate(savedInstanceState)
        // Returns before telemetry or fragment setup whenever the gate reports true, so none of
        // the code below runs in that case.
        if (AuthGate.redirectIfSignedOut(this)) return
        TelemetryPresence.INSTANCE.setRoute("/search")
        // Page-view reporting runs on the IO dispatcher within the activity's lifecycle scope.
        lifecycleScope.launch(Dispatchers.IO) {
            TelemetryTracker.pageView(this@SearchActivity, "/search")
        }
        // Only the first creation adds the fragment; after recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                add(android.R.id.content, SearchFragment().apply {
                    arguments = extrasBundle(intent)
                })
            }
        } else {
            searchFragment()?.applySearchIntent(intent)
        }
    }

    private fun searchFragment(): SearchFragment? =
        supportFragmentManager.findFragmentById(android.R.id.content) as? SearchFragment

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Storing the new intent keeps later getIntent calls in line with the newest request.
        setIntent(intent)
        searchFragment()?.applySearchIntent(intent)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (isAssistantKey(keyCode)) {
            searchFragment()?.startVoiceSearch()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // The fragment sees every key event first; a missing fragment or a false answer falls
        // through to default dispatch.
        val handled = searchFragment()?.onHardwareKeyEvent(event) == true
        if (handled) return true
        return super.dispatchKeyEvent(event)
    }

    override fun onBackPressed() {
        finish()
    }

    companion object {
        const val EXTRA_QUERY = "search_query"
        const val EXTRA_START_VOICE = "start_voice"
        const val EXTRA_PLAY_FIRST = "play_first"

        const val GMS_SEARCH_ACTION = "com.google.android.gms.actions.SEARCH_ACTION"

        fun isAssistantKey(keyCode: Int): Boolean = when (keyCode) {
            KeyEvent.KEYCODE_SEARCH,
            KeyEvent.KEYCODE_VOICE_ASSIST,
            KeyEvent.KEYCODE_ASSIST,
            -> true
            else -> false
        }

        /**
         * The query entry is written only when a query was found, while both flags are always
         * written.
         */
        fun extrasBundle(intent: Intent): Bundle = Bundle().apply {
            queryFromIntent(intent)?.let { putString(EXTRA_QUERY, it) }
            putBoolean(EXTRA_START_VOICE, shouldStartVoice(intent))
            putBoolean(EXTRA_PLAY_FIRST, isPlayFromSearch(intent))
        }

        fun isPlayFromSearch(intent: Intent): Boolean {
            return intent.action == MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH ||
                intent.getBooleanExtra(EXTRA_PLAY_FIRST, false)
        }

        /**
         * An explicit flag wins. Otherwise voice starts only when no usable query exists and the
         * action is a search or play-from-search request. For example, ACTION_SEARCH with query
         * "cats" gives false, and without a query it gives true.
         */
        fun shouldStartVoice(intent: Intent): Boolean {
            if (intent.getBooleanExtra(EXTRA_START_VOICE, false)) return true
            val q = queryFromIntent(intent)
            if (!q.isNullOrBlank()) return false
            return when (intent.action) {
                Intent.ACTION_SEARCH,
                GMS_SEARCH_ACTION,
                -> true
                else -> isPlayFromSearch(intent)
            }
        }

        /**
         * Takes the first non-blank candidate in the listed order, then trims and normalizes it.
         * It returns null when nothing matched or when normalization leaves the text blank.
         */
        fun queryFromIntent(intent: Intent): String? {
            val v = listOfNotNull(
                intent.getStringExtra(SearchManager.QUERY),
                intent.getStringExtra("query"),
                intent.getStringExtra(Intent.EXTRA_TEXT),
                intent.getStringExtra("android.intent.extra.title"),
                intent.getStringExtra(EXTRA_QUERY),
                intent.data?.getQueryParameter("q"),
                intent.data?.getQueryParameter("query"),
            ).firstOrNull { !it.isNullOrBlank() }
                ?.trim()
                ?.let { VoiceQueryNormalizer.normalize(it) }

            return v?.takeIf { it.isNotBlank() }
        }
    }
}
