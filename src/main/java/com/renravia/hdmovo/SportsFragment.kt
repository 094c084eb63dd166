/*
 * Shows live sports matches in a Leanback grid, fetched through HomeContentManager, and turns
 * clicks on them into login, subscription, search or playback actions. reload() runs on the view's
 * lifecycle scope and skips the fetch within a 60-second window. After a fetch it compares a
 * content key and rebuilds the adapter only when the key changed. The grid position is recorded on
 * pause and before playback, then restored after reloads. D-pad up from the first row moves focus
 * to the activity's nav_sports view. An activity that implements Host is told when the grid is
 * ready, and it shows and hides a shimmer while the grid is still empty.
 */
package com.renravia.hdmovo

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.leanback.app.VerticalGridSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.BrowseFrameLayout
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.VerticalGridPresenter
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch

class SportsFragment : VerticalGridSupportFragment() {

    /**
     * Callbacks for the hosting activity. The fragment reaches them through an `as?` cast, so an
     * activity that does not implement this interface gets no calls.
     */
    interface Host {
        fun onSportsGridReady(fragment: SportsFragment)
        fun showSportsLoadingShimmer()
        fun hideSportsLoadingShimmer()
    }

    /**
     * Created once per fragment instance, so it keeps its items across view recreation. That lets
     * a later reload take the TTL shortcut.
     */
    private val gridAdapter = ArrayObjectAdapter(ShelfCardPresenter())
    /**
     * Set in onViewCreated and cleared in onDestroyView. Posted focus runnables re-read it and
     * stop when it is null.
     */
    private var gridView: VerticalGridView? = null
    /**
     * Used both for the presenter's column count and by isOnFirstRow. With 4 columns, adapter
     * positions 0 to 3 form the first row.
     */
    private var columnCount: Int = 4
    private var lastFocusedPosition: Int = 0
    /**
     * Stays null until the first rebuild, which keeps the TTL shortcut from firing before content
     * exists.
     */
    private var loadedContentKey: String? = null
    private var lastReloadAtMs: Long = 0L
    private var playableMatches: List<Movie> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.nav_sports)
        columnCount = resources.getInteger(R.integer.category_grid_columns)
        gridPresenter = VerticalGridPresenter().apply {
            numberOfColumns = columnCount
            shadowEnabled = false
        }
        adapter = gridAdapter
        setOnItemViewClickedListener(ItemClickListener())
    }

    override fun onDestroyView() {
        gridView = null
        super.onDestroyView()
    }

    override fun onPause() {
        // The position is recorded before the view pauses, so a later reload(true) can return
        // focus to the same card.
        captureFocusedPosition()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Hidden fragments and fragments without a grid do not reload. Within the TTL, this reload
        // only restores focus.
        if (isAdded && gridView != null && !isHidden) {
            reload(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val spacing = resources.getDimensionPixelSize(R.dimen.category_card_spacing)
        // The grid is found by searching the view tree. If none is found, gridView stays null and
        // the focus helpers do nothing.
        findVerticalGridView(view)?.apply {
            id = R.id.sports_grid
            clipChildren = false
            clipToPadding = false
            isHorizontalScrollBarEnabled = false
            setHorizontalSpacing(spacing)
            setItemSpacing(spacing)
            setPadding(
                resources.getDimensionPixelSize(R.dimen.row_horizontal_padding),
                resources.getDimensionPixelSize(R.dimen.category_grid_margin_top),
                resources.getDimensionPixelSize(R.dimen.row_horizontal_padding),
                resources.getDimensionPixelSize(R.dimen.category_grid_margin_bottom)
            )
            nextFocusUpId = R.id.nav_sports
            setOnKeyInterceptListener(KeyInterceptListener())
        }.also { gridView = it }
        configureBrowseFocusEscape(view)
        reload()
        (activity as? Host)?.onSportsGridReady(this)
    }

    fun reload(restoreFocus: Boolean = false) {
        // Uses viewLifecycleOwner, so this must be called only while the view exists. The
        // coroutine is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            val ctx = context ?: return@launch
            val host = activity as? Host
            val nowMs = System.currentTimeMillis()
            // For example, an adapter with 5 items reloaded 30,000 ms ago skips the fetch, while
            // one reloaded 61,000 ms ago fetches again.
            if (gridAdapter.size() > 0 &&
                nowMs - lastReloadAtMs < RELOAD_TTL_MS &&
                loadedContentKey != null
            ) {
                if (restoreFocus) restoreGridFocus()
                return@launch
            }

            // The shimmer appears only when nothing is shown yet. That includes every reload after
            // the empty state, because the empty state leaves the adapter with no items.
            val showOverlay = gridAdapter.size() == 0
            if (showOverlay) host?.showSportsLoadingShimmer()
            // The finally block hides the shimmer on every exit, including the unchanged-key
            // return, an exception from the fetch and cancellation.
            try {
                val liveMatches = HomeContentManager.fetchLiveMatches(ctx)
                // Only live streams that have a non-blank URL count as playable. Search and
                // playback both read this list.
                playableMatches = liveMatches.filter { it.isLiveStream && !it.videoUrl.isNullOrBlank() }
                val newContentKey = buildContentKey(liveMatches, playableMatches)
                lastReloadAtMs = System.currentTimeMillis()

                // When the content key is unchanged and the grid has items, the adapter is left
                // untouched, which preserves the current selection.
                if (newContentKey == loadedContentKey && gridAdapter.size() > 0) {
                    if (restoreFocus) restoreGridFocus()
                    return@launch
                }

                loadedContentKey = newContentKey
                gridAdapter.clear()

                // Precedence matters here. Any subscription-required match means only those
                // matches are shown, whatever is playable. Otherwise an empty list shows the
                // message as the title. Otherwise the search tile is placed at position 0, so the
                // nth match sits at position n+1.
                when {
                    liveMatches.any { it.isSubscriptionRequired } -> {
                        liveMatches.filter { it.isSubscriptionRequired }.forEach { gridAdapter.add(it) }
                        setTitle(getString(R.string.nav_sports))
                        titleView?.visibility = View.GONE
                    }

                    playableMatches.isEmpty() -> {
                        setTitle(getString(R.string.sports_empty))
                        titleView?.visibility = View.VISIBLE
                    }

                    else -> {
                        gridAdapter.add(createLiveSearchMovie())
                        playableMatches.forEach { gridAdapter.add(it) }
                        setTitle(getString(R.string.nav_sports))
                        titleView?.visibility = View.GONE
                    }
                }
                if (restoreFocus) restoreGridFocus()
            } finally {
                if (showOverlay) host?.hideSportsLoadingShimmer()
            }
        }
    }

    fun requestGridFocus() {
        restoreGridFocus()
    }

    private fun restoreGridFocus() {
        // The work is posted so it runs after the adapter change has been laid out.
        gridView?.post {
            val grid = gridView ?: return@post
            if (gridAdapter.size() == 0) return@post
            // The saved position is clamped to the current size. A saved 7 with 3 items becomes 2.
            val target = lastFocusedPosition.coerceIn(0, gridAdapter.size() - 1)
            grid.requestFocus()
            grid.setSelectedPosition(target)
            // The result is null when the target row is not bound yet, which leads to the
            // scroll-then-focus path below.
            val itemView = grid.findViewHolderForAdapterPosition(target)?.itemView
            if (itemView != null) {
                itemView.requestFocus()
                return@post
            }
            // The row is not laid out yet: scroll to it and focus it on the next frame.
            grid.scrollToPosition(target)
            grid.post { grid.findViewHolderForAdapterPosition(target)?.itemView?.requestFocus() }
        }
    }

    fun scrollGridToTop() {
        val grid = gridView ?: return
        grid.scrollToPosition(0)
        grid.setSelectedPosition(0)
    }

    /**
     * Searches depth-first and returns the first VerticalGridView in child order.
     */
    private fun findVerticalGridView(view: View): VerticalGridView? {
        if (view is VerticalGridView) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findVerticalGridView(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }

    private fun handleMovieClick(movie: Movie) {
        // The first matching flag wins. A Movie with none of these flags does nothing.
        when {
            movie.isAuthAction -> {
                AuthGate.launchLogin(requireContext(), true, true)
                // The current activity is finished once the login screen has been launched.
                activity?.finish()
            }
            movie.isSubscriptionRequired -> showSubscriptionRequired(movie.description)
            movie.isLiveSearchAction -> showLiveSportsSearch()
            movie.isLiveStream && !movie.videoUrl.isNullOrBlank() -> startLivePlayback(movie)
        }
    }

    private fun showLiveSportsSearch() {
        // Without playable matches, the empty message is shown instead of the input field.
        if (playableMatches.isEmpty()) {
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.sports_search_title)
                .setMessage(R.string.sports_empty)
                .setPositiveButton(R.string.dismiss_error, null)
                .show()
            return
        }
        val input = EditText(requireContext()).apply {
            hint = getString(R.string.sports_search_hint)
            inputType = InputType.TYPE_CLASS_TEXT
            isSingleLine = true
            setPadding(32, 18, 32, 18)
        }
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.sports_search_title)
            .setView(input)
            .setNegativeButton(R.string.dismiss_error, null)
            .setPositiveButton(R.string.search) { _, _ ->
                showLiveSportsResults(input.text?.toString().orEmpty())
            }
            .show()
    }

    private fun showLiveSportsResults(query: String) {
        // A blank query lists every playable match. Otherwise it does a case-insensitive substring
        // test on title, studio and description, skipping null fields; "cup" matches the title
        // "World Cup Final".
        val q = query.trim()
        val results = if (q.isBlank()) {
            playableMatches
        } else {
            playableMatches.filter {
                listOf(it.title, it.studio, it.description).any { field ->
                    field?.contains(q, ignoreCase = true) == true
                }
            }
        }
        if (results.isEmpty()) {
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.sports_search_title)
                .setMessage(R.string.sports_no_results)
                .setPositiveButton(R.string.dismiss_error, null)
                .show()
            return
        }

        // Labels keep the order of results, so the index from setItems maps straight back to
        // results[index].
        val labels = results.map { buildLiveResultLabel(it) }.toTypedArray()
        val title = if (q.isBlank()) getString(R.string.nav_sports) else getString(R.string.sports_results_for, q)
        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setItems(labels) { _, index -> startLivePlayback(results[index]) }
            .setNegativeButton(R.string.dismiss_error, null)
            .show()
    }

    private fun startLivePlayback(movie: Movie) {
        // The position is recorded so that returning from playback can restore focus.
        captureFocusedPosition()
        startActivity(Intent(requireContext(), PlaybackActivity::class.java).apply {
            putExtra("Movie", movie)
        })
    }

    // Key that identifies the currently shown grid content, used to skip redundant rebuilds.
    private fun buildContentKey(allMovies: List<Movie>, mainMovies: List<Movie>): String {
        // Every subscription case shares one key, so changes among subscription items do not
        // trigger a rebuild. Otherwise playable ids 11 and 12 give "search:true|11,12,", and no
        // matches give "search:false|".
        val subscriptionRequired = allMovies.any { it.isSubscriptionRequired }
        if (subscriptionRequired) return "subscription"
        return buildString {
            append("search:")
            append(mainMovies.isNotEmpty())
            append("|")
            mainMovies.forEach { append(it.id).append(',') }
        }
    }

    private fun captureFocusedPosition() {
        // Prefers the focused adapter position and falls back to the selected one. If both are
        // NO_POSITION, the earlier value is kept.
        val grid = gridView ?: return
        val position = grid.focusedAdapterPosition()
            .takeIf { it != RecyclerView.NO_POSITION }
            ?: grid.selectedPosition.takeIf { it != RecyclerView.NO_POSITION }
            ?: return
        lastFocusedPosition = position
    }

    /**
     * With no grid this returns true. A selected position below columnCount is enough. Otherwise
     * the focused view's holder decides: with 4 columns, selection 5 but focus on position 2
     * returns true.
     */
    private fun isOnFirstRow(): Boolean {
        val grid = gridView ?: return true
        val sel = grid.selectedPosition
        if (sel != RecyclerView.NO_POSITION && sel < columnCount) return true
        val focused = grid.findFocus() ?: return sel < columnCount
        val child = grid.findContainingItemView(focused) ?: return sel < columnCount
        val pos = grid.findContainingViewHolder(child)?.bindingAdapterPosition ?: return sel < columnCount
        return pos != RecyclerView.NO_POSITION && pos < columnCount
    }

    /**
     * Returns null when the activity or the nav view is missing. The key listener then does not
     * consume the event.
     */
    private fun focusTopNav(): View? {
        scrollGridToTop()
        return activity?.findViewById<View>(R.id.nav_sports)?.also { it.requestFocus() }
    }

    /**
     * A view returned here overrides Leanback's focus search for this frame. Returning null lets
     * the default search run.
     */
    private fun configureBrowseFocusEscape(view: View) {
        view.findViewById<BrowseFrameLayout?>(androidx.leanback.R.id.grid_frame)
            ?.setOnFocusSearchListener { _, direction ->
                if (direction == View.FOCUS_UP && isOnFirstRow()) focusTopNav() else null
            }
    }

    inner class KeyInterceptListener : BaseGridView.OnKeyInterceptListener {
        override fun onInterceptKeyEvent(event: KeyEvent): Boolean {
            // Only D-pad up key-down events are handled. Returning true consumes the event, so the
            // grid does not move its selection.
            if (event.action != KeyEvent.ACTION_DOWN || event.keyCode != KeyEvent.KEYCODE_DPAD_UP) return false
            if (!isOnFirstRow()) return false
            return focusTopNav() != null
        }
    }

    inner class ItemClickListener : OnItemViewClickedListener {
        override fun onItemClicked(
            itemViewHolder: Presenter.ViewHolder,
            item: Any?,
            rowViewHolder: RowPresenter.ViewHolder?,
            row: Row?
        ) {
            // Items that are not Movie are ignored.
            val movie = item as? Movie ?: return
            handleMovieClick(movie)
        }
    }

    /**
     * The search tile is built fresh on every rebuild. Its isLiveSearchAction flag routes clicks
     * to showLiveSportsSearch.
     */
    private fun createLiveSearchMovie(): Movie = Movie(
        id = -2L,
        title = getString(R.string.sports_search_title),
        description = getString(R.string.sports_search_description),
        isLiveSearchAction = true
    )

    private fun buildLiveResultLabel(movie: Movie): String {
        val title = movie.title?.takeIf { it.isNotBlank() }
        val studio = movie.studio?.takeIf { it.isNotBlank() }
        // A title "Final" with studio "Sports 1" gives "Final  |  Sports 1". When both are blank
        // or null, the nav_sports string is used.
        return listOfNotNull(title, studio).joinToString("  |  ").ifBlank { getString(R.string.nav_sports) }
    }

    private fun showSubscriptionRequired(
        message: String?
    ) {
        // Both buttons have null listeners, so either one only closes the dialog. A null message
        // falls back to the default text.
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.subscription_required_title)
            .setMessage(message ?: getString(R.string.subscription_required_message))
            .setNegativeButton(R.string.dismiss_error, null)
            .setPositiveButton(R.string.subscription_required_action, null)
            .show()
    }

    companion object {
        /**
         * A 60-second window, counted from the end of the last successful fetch.
         */
        private const val RELOAD_TTL_MS = 60_000L
    }
}
