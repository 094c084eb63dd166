/*
 * Every edit to the query funnels through setQuery, which rewrites the shared query buffer, shows
 * it and calls search: on-screen keys, suggestions, spoken text, hardware keys, arguments and
 * later intents all take this path. search cancels the previous job and, after a short pause,
 * fills the suggestion list and the results adapter from HomeContentManager. Results show through
 * ShelfCardPresenter in a leanback grid and open DetailsActivity, unless the play-first flag makes
 * the first result play at once. View fields are nulled in onDestroyView, and the public entry
 * points check for a view before acting.
 */
package com.renravia.hdmovo

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Typed and spoken search: an on-screen keyboard, suggestions, and a grid of results that open
 * the details screen. Hardware keys type into the query too.
 */
class SearchFragment : Fragment() {

    /**
     * Holds the query untrimmed, so a trailing space stays visible, while searches use its trimmed
     * form.
     */
    private val query = StringBuilder()
    private val keys = AiFragment.buildKeyboardKeys()
    /**
     * The first callback ignores spoken text that normalizes to blank, leaving the query as it
     * was; the second shows the listening status, and the null-safe call does nothing without a
     * view.
     */
    private val voiceSearch = VoiceSearchHelper(
        this,
        R.string.search_voice_prompt,
        { spoken -> VoiceQueryNormalizer.normalize(spoken).takeIf { it.isNotBlank() }?.let { setQuery(it) } },
        { statusView?.text = getString(R.string.search_voice_listening) },
        {},
    )
    /**
     * Read by SuggestionAdapter and only ever replaced whole by showSuggestions.
     */
    private var suggestions: List<String> = emptyList()
    /**
     * A fragment field, so it outlives each view and the grid rebinds to the same adapter.
     */
    private val results = ArrayObjectAdapter(ShelfCardPresenter())
    /**
     * A one-shot flag: it is cleared as soon as a search finds any result.
     */
    private var playFirst = false
    private var searchJob: Job? = null

    /**
     * These view references are nulled in onDestroyView, so every use goes through a null-safe
     * call.
     */
    private var queryDisplay: TextView? = null
    private var statusView: TextView? = null
    private var suggestionsView: RecyclerView? = null
    private var resultsGrid: VerticalGridView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        queryDisplay = view.findViewById(R.id.search_query_display)
        statusView = view.findViewById(R.id.search_status)
        view.findViewById<View>(R.id.search_back).setOnClickListener { requireActivity().finish() }
        view.findViewById<View>(R.id.search_voice).setOnClickListener { startVoiceSearch() }
        view.findViewById<RecyclerView>(R.id.search_keyboard).apply {
            // Each key's span must stay between 1 and KEYBOARD_COLUMNS; a key with span 6 fills a
            // whole row.
            layoutManager = GridLayoutManager(context, KEYBOARD_COLUMNS).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int = keys[position].span
                }
            }
            adapter = KeyboardAdapter()
        }
        suggestionsView = view.findViewById<RecyclerView>(R.id.search_suggestions).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = SuggestionAdapter()
        }
        resultsGrid = view.findViewById<VerticalGridView>(R.id.search_results_grid).apply {
            setNumColumns(resources.getInteger(R.integer.search_grid_columns))
            // The click listener is set on every bind, so a recycled card opens the movie it
            // currently shows; the cast assumes results only ever holds Movie items.
            adapter = ItemBridgeAdapter(results).apply {
                setAdapterListener(object : ItemBridgeAdapter.AdapterListener() {
                    override fun onBind(viewHolder: ItemBridgeAdapter.ViewHolder) {
                        val movie = viewHolder.item as Movie
                        viewHolder.itemView.setOnClickListener { openResult(movie) }
                    }
                })
            }
        }
        // With no arguments the defaults apply: playFirst is false and the empty query searches at
        // once, showing the popular searches.
        val args = arguments ?: Bundle()
        playFirst = args.getBoolean(SearchActivity.EXTRA_PLAY_FIRST)
        setQuery(args.getString(SearchActivity.EXTRA_QUERY).orEmpty())
        // Posted, so voice search starts only after this setup has finished.
        if (args.getBoolean(SearchActivity.EXTRA_START_VOICE)) view.post { startVoiceSearch() }
    }

    override fun onDestroyView() {
        voiceSearch.stop()
        queryDisplay = null
        statusView = null
        suggestionsView = null
        resultsGrid = null
        super.onDestroyView()
    }

    fun applySearchIntent(intent: Intent) {
        // Before its view exists (the activity being recreated), the intent waits in the arguments.
        if (view == null) {
            arguments?.putAll(SearchActivity.extrasBundle(intent))
            return
        }
        // playFirst is overwritten, not combined, so a later intent without play clears an earlier
        // request. A null query leaves the current query as it is and starts no new search.
        playFirst = SearchActivity.isPlayFromSearch(intent)
        val text = SearchActivity.queryFromIntent(intent)
        if (text != null) setQuery(text)
        if (SearchActivity.shouldStartVoice(intent)) startVoiceSearch()
    }

    fun startVoiceSearch() {
        if (isAdded && view != null) voiceSearch.start()
    }

    /** Letters, digits, space and delete from a keyboard or remote edit the query; other keys pass. */
    fun onHardwareKeyEvent(event: KeyEvent): Boolean {
        if (view == null) return false
        // Keys that print nothing give char 0, which is not a letter or digit, so D-pad and back
        // keys return false and keep their usual handling.
        val char = event.unicodeChar.toChar()
        val typed = event.keyCode == KeyEvent.KEYCODE_DEL || event.keyCode == KeyEvent.KEYCODE_SPACE || char.isLetterOrDigit()
        if (!typed) return false
        // Both the down and up events of a typing key are consumed, but only the down event edits,
        // so one press types once.
        if (event.action == KeyEvent.ACTION_DOWN) {
            if (event.keyCode == KeyEvent.KEYCODE_DEL) setQuery(query.dropLast(1).toString())
            else setQuery(query.toString() + char.lowercaseChar())
        }
        return true
    }

    private fun handleKey(key: AiFragment.SearchKey) = when (key.type) {
        // A space is kept in the query, but the trimmed search text is the same, so "the "
        // searches "the" again.
        AiFragment.KeyType.SPACE -> setQuery("$query ")
        AiFragment.KeyType.DELETE -> setQuery(query.dropLast(1).toString())
        AiFragment.KeyType.CHAR -> setQuery(query.toString() + key.label)
    }

    private fun setQuery(text: String) {
        query.setLength(0)
        // Text beyond MAX_QUERY_LENGTH is dropped: a 100-character spoken query keeps its first 80
        // characters.
        query.append(text.take(MAX_QUERY_LENGTH))
        queryDisplay?.text = query
        search(query.toString().trim())
    }

    // Waits briefly after each key, so only the last query of a quick burst is searched.
    private fun search(text: String) {
        // The delay is a cancellation point, so a key pressed within 300 ms cancels the previous
        // search before it fetches anything. An empty query skips the delay.
        searchJob?.cancel()
        searchJob = viewLifecycleOwner.lifecycleScope.launch {
            if (text.isEmpty()) {
                results.clear()
                statusView?.setText(R.string.search_type_to_begin)
                showSuggestions(HomeContentManager.fetchPopularSearches().orEmpty())
                return@launch
            }
            delay(SEARCH_DELAY_MS)
            showSuggestions(HomeContentManager.fetchSearchSuggestions(text, SUGGESTION_COUNT))
            val found = HomeContentManager.searchMovies(text, limit = RESULT_LIMIT)
            results.clear()
            results.addAll(0, found)
            // Shows the trimmed query when something is found.
            statusView?.text = if (found.isEmpty()) getString(R.string.search_no_results) else text
            // A search from "play" plays its first result at once; without a stream its details open.
            if (playFirst && found.isNotEmpty()) {
                // Cleared before resolving, so a later search cannot also start playback.
                playFirst = false
                val playable = EnglishSubtitleMatcher.resolveMovieByTmdbId(requireContext().applicationContext, found.first()).getOrNull()
                if (playable == null) openResult(found.first())
                else startActivity(Intent(requireContext(), PlaybackActivity::class.java).putExtra("Movie", playable))
            }
        }
    }

    private fun showSuggestions(items: List<String>) {
        // The list is replaced whole, so the whole adapter is refreshed.
        suggestions = items
        suggestionsView?.adapter?.notifyDataSetChanged()
    }

    private fun openResult(movie: Movie) {
        startActivity(Intent(requireContext(), DetailsActivity::class.java).putExtra(DetailsActivity.MOVIE, movie))
    }

    inner class KeyboardAdapter : RecyclerView.Adapter<KeyboardAdapter.Holder>() {
        override fun getItemCount() = keys.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_key, parent, false))
        override fun onBindViewHolder(holder: Holder, position: Int) {
            val key = keys[position]
            holder.label.text = when (key.type) {
                AiFragment.KeyType.SPACE -> getString(R.string.search_space)
                AiFragment.KeyType.DELETE -> getString(R.string.search_delete)
                AiFragment.KeyType.CHAR -> key.label
            }
            // Every key, including space and delete, edits the query through handleKey.
            holder.label.setOnClickListener { handleKey(key) }
        }
        inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val label: TextView = itemView.findViewById(R.id.search_key_label)
        }
    }

    inner class SuggestionAdapter : RecyclerView.Adapter<SuggestionAdapter.Holder>() {
        override fun getItemCount() = suggestions.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_suggestion, parent, false))
        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = suggestions[position]
            holder.label.text = item
            // Choosing a suggestion replaces the whole query with it and searches at once.
            holder.label.setOnClickListener { setQuery(item) }
        }
        inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val label: TextView = itemView.findViewById(R.id.search_suggestion_label)
        }
    }

    companion object {
        private const val KEYBOARD_COLUMNS = 6
        private const val MAX_QUERY_LENGTH = 80
        private const val SEARCH_DELAY_MS = 300L
        private const val SUGGESTION_COUNT = 8
        private const val RESULT_LIMIT = 24
    }
}
