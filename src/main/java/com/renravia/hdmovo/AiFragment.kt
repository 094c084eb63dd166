/*
 * Screen for asking an AI for titles to watch, driven by an on-screen keyboard, a list of preset
 * prompts, or voice input, and laid out for D-pad navigation. onViewCreated binds the views, fills
 * three lists and starts loadGate, which loads the subscription entitlement and the profile's
 * usage count. submitPrompt checks those fields before each request, then runs the chat call in a
 * coroutine and fills the results list. The query buffer, result list, usage count and processing
 * flag are shared by the adapters, voice callbacks and coroutines. Choosing a result opens the
 * search screen with that title.
 */
package com.renravia.hdmovo

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch

/**
 * Every view reference is nullable and cleared in onDestroyView, and every use goes through a safe
 * call, so callbacks or coroutines that finish late only write to null views.
 */
class AiFragment : Fragment() {

    internal var loadingView: ProgressBar? = null

    /**
     * Text typed with the on-screen keys, held to MAX_QUERY_LENGTH (80) characters; submitPrompt
     * replaces it with the text that was sent.
     */
    private val query = StringBuilder()
    /**
     * Built once; a key's list position is used both by the span lookup and by KeyboardAdapter, so
     * the two always agree.
     */
    private val keyboardKeys = buildKeyboardKeys()
    /**
     * Recognized speech goes to onVoiceResult, the lambda sets the listening status, and
     * refreshQueryIfEmpty is the third callback.
     */
    private val voiceSearch = VoiceSearchHelper(
        this,
        R.string.ai_voice_prompt,
        ::onVoiceResult,
        { showVoiceListening() },
        ::refreshQueryIfEmpty,
    )
    private var prompts: List<String> = emptyList()
    /**
     * Always replaced as a whole and followed by notifyDataSetChanged, because
     * RecommendationAdapter reads this field directly.
     */
    internal var recommendations: List<HDMovoAiClient.Recommendation> = emptyList()
    /**
     * Set from the profile in loadGate (0 when there is no profile) and raised by one for each
     * answer that is not cached; submitPrompt refuses requests once it reaches 10.
     */
    internal var aiUsage = 0
    /**
     * Stays false until loadGate finishes, so prompts sent earlier get the premium-required
     * message; it is reset to false when a response reports premiumRequired.
     */
    internal var premiumUnlocked = false
    /**
     * Blocks voice input and a second request while a chat call is running.
     */
    internal var processing = false

    private var queryDisplay: TextView? = null
    private var askButton: TextView? = null
    private var voiceButton: TextView? = null
    internal var statusView: TextView? = null
    internal var promptsView: RecyclerView? = null
    private var keyboardView: RecyclerView? = null
    internal var resultsView: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_ai, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        queryDisplay = view.findViewById(R.id.ai_query_display)
        statusView = view.findViewById(R.id.ai_status)
        loadingView = view.findViewById(R.id.ai_loading)
        promptsView = view.findViewById(R.id.ai_prompts)
        keyboardView = view.findViewById(R.id.ai_keyboard)
        resultsView = view.findViewById(R.id.ai_results)
        voiceButton = view.findViewById(R.id.ai_voice)
        askButton = view.findViewById(R.id.ai_ask)

        // Both a click listener and a TV key handler are attached, as on every actionable view
        // here.
        view.findViewById<View>(R.id.ai_back)?.setOnClickListener { requireActivity().finish() }
        bindTvActivation(view.findViewById(R.id.ai_back)) { requireActivity().finish() }

        voiceButton?.setCompoundDrawablesRelativeWithIntrinsicBounds(
            requireContext().getDrawable(R.drawable.ic_mic), null, null, null
        )
        voiceButton?.setOnClickListener {
            startVoicePrompt()
        }
        askButton?.setOnClickListener { submitTypedPrompt() }
        bindTvActivation(askButton) { submitTypedPrompt() }

        // Loaded before the adapter is attached, because PromptAdapter reads prompts.size.
        prompts = resources.getStringArray(R.array.ai_prompts).toList()
        promptsView?.layoutManager = LinearLayoutManager(requireContext())
        promptsView?.adapter = PromptAdapter()
        promptsView?.itemAnimator = null

        setupKeyboard()
        resultsView?.layoutManager = LinearLayoutManager(requireContext())
        resultsView?.adapter = RecommendationAdapter()
        resultsView?.itemAnimator = null

        // Shows the dimmed placeholder until the user types.
        updateQueryUi()
        loadGate()
    }

    override fun onDestroyView() {
        // Stops listening so no voice result arrives after the views are gone.
        voiceSearch.stop()
        // The request's coroutine is cancelled with the view and never clears this itself.
        processing = false
        queryDisplay = null
        statusView = null
        loadingView = null
        promptsView = null
        keyboardView = null
        resultsView = null
        voiceButton = null
        askButton = null
        super.onDestroyView()
    }

    fun startVoicePrompt() {
        if (!isAdded || view == null || processing) return
        voiceSearch.start()
    }

    private fun onVoiceResult(spoken: String) {
        // Blank results after normalizing are dropped and send nothing.
        val normalized = VoiceQueryNormalizer.normalize(spoken)
        if (normalized.isNotBlank()) {
            submitPrompt(normalized)
        }
    }

    private fun showVoiceListening() {
        statusView?.text = getString(R.string.search_voice_listening)
    }

    private fun refreshQueryIfEmpty() {
        // Puts the placeholder back only when nothing has been typed and no results are shown.
        if (query.isBlank() && recommendations.isEmpty()) {
            updateQueryUi()
        }
    }

    private fun loadGate() {
        // The two fetches run one after the other. The isAdded check after they suspend keeps
        // requireContext and getString from running on a detached fragment. Premium needs a
        // non-null entitlement with canStreamSports true.
        viewLifecycleOwner.lifecycleScope.launch {
            val ctx = requireContext().applicationContext
            val entitlement = HomeContentManager.fetchSubscriptionEntitlement(ctx)
            val profile = AuthContentManager.fetchUserProfile(ctx)
            if (!isAdded) return@launch
            aiUsage = profile?.aiUsage ?: 0
            premiumUnlocked = entitlement?.canStreamSports == true
            if (!premiumUnlocked) {
                statusView?.text = getString(R.string.ai_premium_required)
            } else {
                statusView?.text = getString(R.string.ai_welcome)
                // Posted so the prompt rows are laid out before the first one takes focus.
                promptsView?.post { promptsView?.getChildAt(0)?.requestFocus() }
            }
        }
    }

    private fun setupKeyboard() {
        val kv = keyboardView ?: return
        // Six columns: space (span 5) plus delete (span 1) fill the first row, and the 36 letter
        // and digit keys fill six more rows of six.
        val layoutManager = GridLayoutManager(requireContext(), KEYBOARD_COLUMNS)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int = keyboardKeys[position].span
        }
        kv.layoutManager = layoutManager
        kv.adapter = KeyboardAdapter()
        kv.itemAnimator = null
    }

    private fun handleKey(key: SearchKey) {
        when (key.type) {
            KeyType.SPACE -> appendChar(' ')
            KeyType.DELETE -> deleteLastChar()
            // Uses the first character of the label; an empty label adds nothing.
            KeyType.CHAR -> key.label.firstOrNull()?.let { appendChar(it) }
        }
    }

    private fun appendChar(char: Char) {
        // At 80 characters, further key presses are ignored.
        if (query.length >= MAX_QUERY_LENGTH) return
        query.append(char)
        updateQueryUi()
    }

    private fun deleteLastChar() {
        if (query.isEmpty()) return
        query.deleteCharAt(query.lastIndex)
        updateQueryUi()
    }

    private fun updateQueryUi() {
        val text = query.toString()
        // A blank query shows the placeholder at 45% opacity instead of the text.
        queryDisplay?.text = if (text.isBlank()) getString(R.string.ai_query_placeholder) else text
        queryDisplay?.alpha = if (text.isBlank()) 0.45f else 1f
    }

    private fun submitTypedPrompt() {
        submitPrompt(query.toString())
    }

    private fun submitPrompt(prompt: String) {
        val trimmed = prompt.trim()
        // Checks run in order: empty text or a running request, then premium, then the usage
        // limit. A refused prompt leaves the query unchanged.
        if (trimmed.isEmpty() || processing) return
        if (!premiumUnlocked) {
            statusView?.text = getString(R.string.ai_premium_required)
            Toast.makeText(requireContext(), R.string.ai_premium_required, Toast.LENGTH_SHORT).show()
            return
        }
        if (aiUsage >= 10) {
            statusView?.text = getString(R.string.ai_limit_reached)
            Toast.makeText(requireContext(), R.string.ai_limit_reached, Toast.LENGTH_SHORT).show()
            return
        }

        // The buffer is overwritten so that a preset or spoken prompt appears in the display,
        // shortened to 80 characters.
        query.setLength(0)
        query.append(trimmed.take(MAX_QUERY_LENGTH))
        updateQueryUi()

        // Old results are cleared and the spinner is shown before the request starts.
        processing = true
        recommendations = emptyList()
        resultsView?.adapter?.notifyDataSetChanged()
        loadingView?.visibility = View.VISIBLE
        statusView?.text = getString(R.string.ai_thinking)

        viewLifecycleOwner.lifecycleScope.launch {
            // The application context is taken at launch, while the fragment is still attached,
            // and reused after the network calls.
            val ctx = requireContext().applicationContext
            val historyContext = HDMovoAiClient.watchHistoryContext(ctx)
            val result = HDMovoAiClient.chat(ctx, trimmed, historyContext)
            if (!isAdded) return@launch
            processing = false
            loadingView?.visibility = View.GONE

            // A premiumRequired response takes priority and locks later prompts. An error with no
            // recommendations shows only the error. Everything else, including an error that comes
            // with recommendations, is treated as success.
            when {
                result.premiumRequired -> {
                    premiumUnlocked = false
                    statusView?.text = result.error ?: getString(R.string.ai_premium_required)
                }
                result.error != null && result.recommendations.isEmpty() -> {
                    statusView?.text = result.error
                }
                else -> {
                    // Cached answers do not count against the usage limit
                    if (!result.isCached) {
                        AuthContentManager.incrementAiUsage(ctx)
                        aiUsage += 1
                    }
                    recommendations = result.recommendations
                    resultsView?.adapter?.notifyDataSetChanged()
                    // Status precedence: the AI's reply text, then the no-results message, then
                    // the hint to pick a result.
                    statusView?.text = when {
                        !result.reply.isNullOrBlank() -> result.reply
                        recommendations.isEmpty() -> getString(R.string.ai_no_results)
                        else -> getString(R.string.ai_results_hint)
                    }
                    if (recommendations.isNotEmpty()) {
                        // Focus moves to the first result after layout, only when there is one.
                        resultsView?.post { resultsView?.getChildAt(0)?.requestFocus() }
                    }
                }
            }
        }
    }

    private fun openRecommendation(rec: HDMovoAiClient.Recommendation) {
        // The search screen receives the title under the "search_query" extra.
        startActivity(Intent(requireContext(), SearchActivity::class.java)
            .putExtra("search_query", rec.title))
    }

    inner class PromptAdapter : RecyclerView.Adapter<PromptAdapter.Holder>() {
        override fun getItemCount() = prompts.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_suggestion, parent, false))
        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = prompts[position]
            holder.label.text = item
            // D-pad right from a prompt jumps to the results list.
            holder.label.nextFocusRightId = R.id.ai_results
            holder.label.setOnClickListener { submitPrompt(item) }
            bindTvActivation(holder.label) { submitPrompt(item) }
        }
        inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val label: TextView = itemView.findViewById(R.id.search_suggestion_label)
        }
    }

    inner class KeyboardAdapter : RecyclerView.Adapter<KeyboardAdapter.Holder>() {
        override fun getItemCount() = keyboardKeys.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_key, parent, false))
        override fun onBindViewHolder(holder: Holder, position: Int) {
            val key = keyboardKeys[position]
            holder.label.text = when (key.type) {
                KeyType.SPACE -> getString(R.string.search_space)
                KeyType.DELETE -> getString(R.string.search_delete)
                KeyType.CHAR -> key.label
            }
            // D-pad right from any key also jumps to the results list.
            holder.label.nextFocusRightId = R.id.ai_results
            holder.label.setOnClickListener { handleKey(key) }
            bindTvActivation(holder.label) { handleKey(key) }
        }
        inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val label: TextView = itemView.findViewById(R.id.search_key_label)
        }
    }

    inner class RecommendationAdapter : RecyclerView.Adapter<RecommendationAdapter.Holder>() {
        override fun getItemCount() = recommendations.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_ai_recommendation, parent, false))
        override fun onBindViewHolder(holder: Holder, position: Int) {
            val rec = recommendations[position]
            holder.title.text = rec.title
            holder.reason.text = rec.reason
            holder.reason.visibility = if (rec.reason.isBlank()) View.GONE else View.VISIBLE
            // D-pad left from a result returns to the prompt list.
            holder.itemView.nextFocusLeftId = R.id.ai_prompts
            holder.itemView.setOnClickListener { openRecommendation(rec) }
            bindTvActivation(holder.itemView) { openRecommendation(rec) }
        }
        inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val title: TextView = itemView.findViewById(R.id.ai_rec_title)
            val reason: TextView = itemView.findViewById(R.id.ai_rec_reason)
        }
    }

    /**
     * Acts only on the key-up of DPAD_CENTER or ENTER and consumes that event. Key-downs and all
     * other keys return false, so normal focus movement still works. A null view is ignored.
     */
    private fun bindTvActivation(view: View?, action: () -> Unit) {
        view ?: return
        view.setOnKeyListener { v, keyCode, event ->
            if (event.action != KeyEvent.ACTION_UP) return@setOnKeyListener false
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                    action()
                    true
                }
                else -> false
            }
        }
    }

    /**
     * span is how many of the six grid columns the key uses. SPACE and DELETE have empty labels
     * because KeyboardAdapter shows string resources for them.
     */
    data class SearchKey(val label: String, val type: KeyType, val span: Int = 1)

    enum class KeyType { CHAR, SPACE, DELETE }

    companion object {
        private const val MAX_QUERY_LENGTH = 80
        private const val KEYBOARD_COLUMNS = 6

        /**
         * Order: space, delete, a to z, then 0 to 9, 38 keys in all, which matches the seven-row
         * grid in setupKeyboard.
         */
        fun buildKeyboardKeys(): List<SearchKey> = buildList {
            add(SearchKey("", KeyType.SPACE, span = 5))
            add(SearchKey("", KeyType.DELETE, span = 1))
            ('a'..'z').forEach { add(SearchKey(it.toString(), KeyType.CHAR)) }
            ('0'..'9').forEach { add(SearchKey(it.toString(), KeyType.CHAR)) }
        }
    }
}
