/*
 * Shows a paged Leanback grid of movies or shows for one channel, narrowed by optional year, genre
 * and country filters. Picking a filter stores the value, tells the host activity, and calls
 * reloadContent, which clears the grid and starts loadNextPage. The selection, scroll and key
 * listeners all call ensureContentBuffer, which either prefetches until a minimum number of rows
 * exists or asks maybeLoadMore once the anchor nears the end. currentPage, isLoading, hasMore,
 * loadedKeys and loadJob are the paging state these calls share. lastFocusedPosition is saved on
 * click and pause and restored on resume, and pressing up from the first row moves focus to the
 * activity's filter chips.
 */
package com.renravia.hdmovo

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.app.ActivityOptionsCompat
import androidx.leanback.app.VerticalGridSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.BrowseFrameLayout
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.VerticalGridPresenter
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.LinkedHashSet

/**
 * The hosting activity is reached through an `as? Host` cast at every call site, so an activity
 * that doesn't implement Host just gets no filter, readiness or shimmer callbacks.
 */
class CategoryBrowseFragment : VerticalGridSupportFragment() {

    /**
     * Chooses the option list, the stored selection field and the chip view id in
     * showFilterPicker, applyFilterSelection and focusFilterChip.
     */
    enum class FilterType {
        YEAR,
        GENRE,
        COUNTRY
    }

    interface Host {
        fun onCategoryFiltersChanged(year: String?, genre: String?, country: String?)
        fun onCategoryGridReady(fragment: CategoryBrowseFragment)
        fun showCategoryLoadingShimmer()
        fun hideCategoryLoadingShimmer()
    }

    /**
     * Holds Movie items. It belongs to the fragment rather than the view, so its contents outlive
     * onDestroyView; only reloadContent clears it.
     */
    private val gridAdapter = ArrayObjectAdapter(ShelfCardPresenter())
    private var channelId: Int = CHANNEL_MOVIES
    /**
     * The most recently launched fetch; a finishing fetch compares itself with this to learn
     * whether a reload has replaced it.
     */
    private var loadJob: Job? = null

    /**
     * Next page to request. It moves forward only when a result reports more pages, and it resets
     * to 1 on reload.
     */
    private var currentPage: Int = 1
    private var isLoading: Boolean = false
    private var hasMore: Boolean = true
    /**
     * Dedupe keys of every item added since the last reload; only membership is used.
     */
    private val loadedKeys = LinkedHashSet<String>()
    private var selectedYear: String? = null
    private var selectedGenre: String? = null
    private var selectedCountry: String? = null
    /**
     * Adapter position used to restore focus, and the load-more anchor when the grid reports no
     * selection.
     */
    private var lastFocusedPosition: Int = 0
    /**
     * Read from resources in onCreate; turns row counts into adapter positions throughout the
     * paging and first-row checks.
     */
    private var columnCount: Int = 4
    /**
     * Found by walking the view tree; null before binding and after onDestroyView.
     */
    private var gridView: VerticalGridView? = null

    inner class SelectionListener : OnItemViewSelectedListener {
        override fun onItemSelected(
            itemViewHolder: Presenter.ViewHolder?,
            item: Any?,
            rowViewHolder: RowPresenter.ViewHolder?,
            row: Row?
        ) {
            // Only first-row cards point up to the year chip; NO_ID on the rest lets the default
            // upward focus search pick the card above.
            itemViewHolder?.view?.nextFocusUpId =
                if (isOnFirstRow()) R.id.filter_year else View.NO_ID
            // Falls back to the remembered position when the grid has no selection, so the buffer
            // check still has an anchor.
            val position = selectedAdapterPosition().takeIf { it != RecyclerView.NO_POSITION } ?: lastFocusedPosition
            if (position != RecyclerView.NO_POSITION) lastFocusedPosition = position
            ensureContentBuffer(position)
        }
    }

    inner class ItemClickListener : OnItemViewClickedListener {
        override fun onItemClicked(
            itemViewHolder: Presenter.ViewHolder,
            item: Any?,
            rowViewHolder: RowPresenter.ViewHolder?,
            row: Row?
        ) {
            val view = itemViewHolder.view
            // Clicks on anything that isn't a Movie are ignored.
            val movie = item as? Movie ?: return
            val ctx = context ?: return
            captureFocusedPosition()

            // The clicked view's own holder gives its exact position, which overrides the position
            // captured just above; if the view isn't a direct grid child, the grid's selection is
            // used instead.
            val position = when (val parent = view.parent) {
                is RecyclerView -> (parent.getChildViewHolder(view))?.absoluteAdapterPosition ?: RecyclerView.NO_POSITION
                else -> selectedAdapterPosition()
            }
            if (position != RecyclerView.NO_POSITION) lastFocusedPosition = position

            val intent = Intent(ctx, DetailsActivity::class.java).apply {
                putExtra("Movie", movie)
            }
            // The shared-element transition needs the cover image; without it the bundle is null
            // and the details screen opens without the animation.
            val image = view.findViewById<ImageView?>(R.id.shelf_card_cover)
            val bundle = if (image != null && activity != null) {
                ActivityOptionsCompat.makeSceneTransitionAnimation(
                    requireActivity(),
                    image,
                    DetailsActivity.SHARED_ELEMENT_NAME
                ).toBundle()
            } else null
            startActivity(intent, bundle)
        }
    }

    inner class KeyInterceptListener : BaseGridView.OnKeyInterceptListener {
        override fun onInterceptKeyEvent(event: KeyEvent): Boolean {
            // Only key-down events are examined; key-up always passes through to the grid.
            if (event.action != KeyEvent.ACTION_DOWN) return false
            return when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    // Returning true consumes Up only when the filter_year view was found and
                    // focused; otherwise the grid handles Up as usual.
                    if (isOnFirstRow()) focusCategoryHeader() != null else false
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    // Returns false so the grid still moves; the posted check runs after this
                    // event, once the selection has had a chance to change.
                    view?.post { ensureContentBuffer() }
                    false
                }
                else -> false
            }
        }
    }

    inner class ScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // onScrolled fires many times per scroll, so these guards skip the buffer check while
            // a page is loading or none remain.
            if (!isLoading && hasMore) {
                ensureContentBuffer()
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                ensureContentBuffer()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to the movies channel.
        channelId = arguments?.getInt(ARG_CHANNEL_ID, CHANNEL_MOVIES) ?: CHANNEL_MOVIES
        title = arguments?.getString(ARG_TITLE).orEmpty()
        // Restored filters are null when unset, meaning no filter. Grid items aren't saved, so
        // they are fetched again.
        selectedYear = savedInstanceState?.getString(STATE_YEAR)
        selectedGenre = savedInstanceState?.getString(STATE_GENRE)
        selectedCountry = savedInstanceState?.getString(STATE_COUNTRY)
        // Read before the presenter is built, because the presenter's column count comes from it.
        columnCount = resources.getInteger(R.integer.category_grid_columns)
        gridPresenter = VerticalGridPresenter().apply {
            setNumberOfColumns(columnCount)
            setShadowEnabled(false)
        }
        adapter = gridAdapter
        onItemViewClickedListener = ItemClickListener()
        setOnItemViewSelectedListener(SelectionListener())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title stays hidden unless a first page comes back empty.
        titleView?.visibility = View.GONE
        val spacing = resources.getDimensionPixelSize(R.dimen.category_card_spacing)
        // Binding can find nothing before layout; bindGridView ignores a second call for the same
        // grid, so calling it twice is harmless.
        bindGridView(view, spacing)
        // The grid may only be attached after the first layout pass, so bind again once laid out.
        view.post { onGridLayout(view, spacing) }
        configureBrowseFocusEscape(view)
        // Lets the host show the restored filter values on its chips.
        notifyHostFiltersChanged()
        // Items kept in the fragment-owned adapter across view recreation are reused instead of
        // refetched.
        if (gridAdapter.size() == 0) reloadContent()
        (activity as? Host)?.onCategoryGridReady(this)
    }

    private fun onGridLayout(root: View, spacing: Int) {
        bindGridView(root, spacing)
    }

    /**
     * Styles and wires the grid found under root. It runs at most once per grid instance and does
     * nothing if no grid exists yet.
     */
    private fun bindGridView(root: View, spacing: Int) {
        val grid = findVerticalGridView(root) ?: return
        if (gridView === grid) return
        gridView = grid
        grid.id = R.id.category_grid
        // Turning off clipping lets children draw beyond the grid's bounds and into its padding.
        grid.clipChildren = false
        grid.clipToPadding = false
        grid.setHorizontalScrollBarEnabled(false)
        grid.setHorizontalFadingEdgeEnabled(false)
        grid.horizontalSpacing = spacing
        grid.setItemSpacing(spacing)
        val horizontalPadding = grid.resources.getDimensionPixelSize(R.dimen.row_horizontal_padding)
        val verticalPadding = grid.resources.getDimensionPixelSize(R.dimen.category_grid_margin_top)
        val bottomPadding = grid.resources.getDimensionPixelSize(R.dimen.category_grid_margin_bottom)
        grid.setPadding(horizontalPadding, verticalPadding, horizontalPadding, bottomPadding)
        grid.setNextFocusUpId(R.id.filter_year)
        // Clearing first keeps exactly one ScrollListener attached to this grid.
        grid.clearOnScrollListeners()
        grid.addOnScrollListener(ScrollListener())
        grid.setOnKeyInterceptListener(KeyInterceptListener())
    }

    /**
     * During a focus search, Up from the first row returns the filter header; returning null
     * leaves the normal search in place.
     */
    private fun configureBrowseFocusEscape(root: View) {
        root.findViewById<BrowseFrameLayout?>(androidx.leanback.R.id.grid_frame)?.setOnFocusSearchListener { focused, direction ->
            if (direction == View.FOCUS_UP && isOnFirstRow()) focusCategoryHeader() else null
        }
    }

    /**
     * Positions 0 to columnCount-1 form the first row; with 4 columns, selected 3 is the first row
     * and 4 is not. With no grid it reports true. If selection says otherwise, it falls back to
     * the focused item's position.
     */
    private fun isOnFirstRow(): Boolean {
        val grid = gridView ?: return true
        val selected = grid.selectedPosition
        if (selected != RecyclerView.NO_POSITION && selected < columnCount) return true
        val focused = grid.findFocus() ?: return selected < columnCount
        val itemView = grid.findContainingItemView(focused) ?: return selected < columnCount
        val position = grid.findContainingViewHolder(itemView)?.bindingAdapterPosition
            ?: return selected < columnCount
        return position != RecyclerView.NO_POSITION && position < columnCount
    }

    /**
     * Scrolls the grid back to the start before leaving it, and returns null when the activity has
     * no filter_year view so callers can fall back.
     */
    private fun focusCategoryHeader(): View? {
        scrollGridToTop()
        val header = activity?.findViewById<View>(R.id.filter_year) ?: return null
        header.requestFocus()
        return header
    }

    /**
     * Also resets the remembered position, so focus later comes back to item 0.
     */
    fun scrollGridToTop() {
        lastFocusedPosition = 0
        gridView?.apply {
            scrollToPosition(0)
            selectedPosition = 0
        }
    }

    fun showFilterPicker(type: FilterType) {
        val options = when (type) {
            FilterType.YEAR -> CategoryFilterOptions.years
            FilterType.GENRE -> CategoryFilterOptions.genres
            FilterType.COUNTRY -> CategoryFilterOptions.countries
        }
        // "All" stands for a null selection in the picker; applyFilterSelection turns it back into
        // null.
        val currentValue = when (type) {
            FilterType.YEAR -> selectedYear ?: "All"
            FilterType.GENRE -> selectedGenre ?: "All"
            FilterType.COUNTRY -> selectedCountry ?: "All"
        }
        // Without a fragment manager the picker isn't shown.
        val fm = fragmentManager ?: return
        FilterPickerFragment.show(fm, type, options, currentValue) { value ->
            applyFilterSelection(type, value)
        }
    }

    private fun applyFilterSelection(type: FilterType, value: String) {
        // Choosing "All" clears that filter.
        val normalized = if (value == "All") null else value
        when (type) {
            FilterType.YEAR -> selectedYear = normalized
            FilterType.GENRE -> selectedGenre = normalized
            FilterType.COUNTRY -> selectedCountry = normalized
        }
        notifyHostFiltersChanged()
        // Every filter change drops the current results and starts again from page 1.
        reloadContent()
        // Posted so the chip is focused after this callback returns.
        view?.post { focusFilterChip(type) }
    }

    fun focusFilterChip(type: FilterType) {
        val id = when (type) {
            FilterType.YEAR -> R.id.filter_year
            FilterType.GENRE -> R.id.filter_genre
            FilterType.COUNTRY -> R.id.filter_country
        }
        activity?.findViewById<View>(id)?.requestFocus()
    }

    fun requestGridFocus() {
        focusGridFromFilters()
    }

    /**
     * Returns true when focus moved, or when a retry was posted for a row not laid out yet. It
     * returns false with no grid or no items.
     */
    fun focusGridFromFilters(): Boolean {
        val grid = gridView ?: return false
        if (gridAdapter.size() == 0) return false
        // Entering from the filter chips only lands on the first row.
        val position = lastFocusedPosition.takeIf { it in 0 until gridAdapter.size() && it < columnCount } ?: 0
        lastFocusedPosition = position
        grid.selectedPosition = position
        val holder = grid.findViewHolderForAdapterPosition(position)
        return if (holder != null) {
            holder.itemView.requestFocus()
        } else {
            // The target holder isn't laid out yet, so scroll to it and try focusing after the
            // next layout.
            grid.scrollToPosition(position)
            grid.post { focusGridItem(grid, position) }
            true
        }
    }

    private fun focusGridItem(grid: VerticalGridView, position: Int) {
        grid.findViewHolderForAdapterPosition(position)?.itemView?.requestFocus()
    }

    /**
     * Depth-first search that returns the first VerticalGridView under root, including root
     * itself.
     */
    private fun findVerticalGridView(root: View): VerticalGridView? {
        if (root is VerticalGridView) return root
        if (root is ViewGroup) {
            for (i in 0 until root.childCount) {
                val found = findVerticalGridView(root.getChildAt(i))
                if (found != null) return found
            }
        }
        return null
    }

    // Keeps at least PREFETCH_ROWS rows loaded, then pages in more as the anchor nears the end.
    private fun ensureContentBuffer(anchorPosition: Int = selectedAdapterPosition()) {
        // An empty grid is never topped up here; only reloadContent starts page 1, so an empty
        // first page stays empty.
        if (isLoading || !hasMore) return
        val size = gridAdapter.size()
        if (size == 0) return
        // With 4 columns and 8 prefetch rows the minimum is 32; a 24-item first page is below
        // that, so page 2 is requested right away.
        val minBuffered = columnCount * PREFETCH_ROWS
        if (size < minBuffered) {
            Log.d(TAG, "ensureContentBuffer prefetch size=$size min=$minBuffered")
            loadNextPage()
            return
        }
        val anchor = anchorPosition.takeIf { it != RecyclerView.NO_POSITION } ?: lastFocusedPosition
        maybeLoadMore(anchor)
    }

    private fun captureFocusedPosition() {
        val grid = gridView ?: return
        // Prefers the focused item, then the selection; if both are NO_POSITION the previous value
        // is kept.
        val position = grid.focusedAdapterPosition().takeIf { it != RecyclerView.NO_POSITION } ?: grid.selectedPosition.takeIf { it != RecyclerView.NO_POSITION } ?: return
        lastFocusedPosition = position
    }

    /**
     * Tries the selection, then the grid's focused position, then the holder around the focused
     * view, returning NO_POSITION if all of these fail.
     */
    private fun selectedAdapterPosition(): Int {
        val grid = gridView ?: return RecyclerView.NO_POSITION
        val selected = grid.selectedPosition
        if (selected != RecyclerView.NO_POSITION) return selected
        val focused = grid.focusedAdapterPosition()
        if (focused != RecyclerView.NO_POSITION) return focused
        val focusedChild = grid.findFocus() ?: return RecyclerView.NO_POSITION
        val itemView = grid.findContainingItemView(focusedChild) ?: return RecyclerView.NO_POSITION
        return grid.findContainingViewHolder(itemView)?.bindingAdapterPosition ?: RecyclerView.NO_POSITION
    }

    override fun onPause() {
        // Remembered here so onResume can put focus back on the same card.
        captureFocusedPosition()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Focus is restored only when the fragment is attached, visible, bound and has items.
        if (isAdded && !isHidden && gridView != null && gridAdapter.size() > 0) {
            restoreGridFocus()
        }
    }

    private fun restoreGridFocus() {
        val grid = gridView ?: return
        grid.post { restoreGridFocusNow() }
    }

    private fun restoreGridFocusNow() {
        val grid = gridView ?: return
        if (gridAdapter.size() == 0) return
        // The grid may have shrunk since the position was saved; with 24 items, a saved position
        // of 40 becomes 23.
        val position = lastFocusedPosition.coerceIn(0, gridAdapter.size() - 1)
        grid.requestFocus()
        grid.selectedPosition = position
        val holder = grid.findViewHolderForAdapterPosition(position)
        if (holder == null) {
            grid.scrollToPosition(position)
            grid.post { focusGridItem(grid, position) }
        } else {
            holder.itemView?.requestFocus()
        }
    }

    private fun loadNextPage(showShimmer: Boolean = false) {
        if (!isAdded || isLoading || !hasMore) return
        // Captured because a reload can reset currentPage while this fetch is running.
        val page = currentPage
        isLoading = true
        val host = activity as? Host
        // The shimmer covers only the first page of a reload, never the next pages.
        if (showShimmer && page == 1) host?.showCategoryLoadingShimmer()
        Log.d(TAG, "loadNextPage channel=$channelId page=$page")

        // Scoped to the view lifecycle, so the fetch is cancelled when the view is destroyed.
        // Dispatched, not immediate: a page that arrives at once is not added inside the grid's layout.
        loadJob = viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            try {
                val result = HomeContentManager.fetchFilteredContent(
                    channelId,
                    page,
                    PAGE_SIZE,
                    CategoryFilterOptions.normalize(selectedGenre),
                    CategoryFilterOptions.normalize(selectedCountry),
                    CategoryFilterOptions.normalize(selectedYear)
                )
                // A result that arrives after the fragment is detached is dropped.
                if (!isAdded) return@launch
                hasMore = result.hasMore
                // add returns false for keys already present, so this single filter both removes
                // duplicates and records the new keys; for example, 24 fetched items with 3
                // already shown adds 21.
                val fresh = result.items.filter { loadedKeys.add(dedupeKey(it)) }
                fresh.forEach { gridAdapter.add(it) }
                Log.d(TAG, "page=$page fetched=${result.items.size} added=${fresh.size} total=${gridAdapter.size()} hasMore=$hasMore")
                // Only an empty first page shows the no-results message in the title; any later
                // page hides it.
                if (page == 1 && gridAdapter.size() == 0) {
                    title = getString(R.string.no_category_results)
                    titleView?.visibility = View.VISIBLE
                } else {
                    titleView?.visibility = View.GONE
                }
                // When no more pages exist, currentPage stays put and hasMore is already false
                // from the result.
                if (result.hasMore) {
                    currentPage = page + 1
                } else if (result.items.isEmpty() && page > 1) {
                    hasMore = false
                }
            } catch (e: Exception) {
                Log.e(TAG, "loadNextPage failed page=$page", e)
            } finally {
                // A load that a reload has replaced leaves the new load's flag and shimmer alone.
                if (loadJob === coroutineContext[Job]) {
                    isLoading = false
                    if (showShimmer && page == 1) host?.hideCategoryLoadingShimmer()
                }
                // Re-checking after every load chains page requests until the prefetch minimum or
                // the load-more threshold is met.
                view?.post { ensureContentBuffer() }
            }
        }
    }

    private fun reloadContent() {
        // isLoading is cleared here because the cancelled job's finally block will see a newer
        // loadJob and leave the flag alone.
        loadJob?.cancel()
        isLoading = false
        currentPage = 1
        hasMore = true
        // Keys are cleared along with the adapter, so items from the previous filter can be shown
        // again.
        loadedKeys.clear()
        gridAdapter.clear()
        loadNextPage(showShimmer = true)
    }

    private fun notifyHostFiltersChanged() {
        (activity as? Host)?.onCategoryFiltersChanged(selectedYear, selectedGenre, selectedCountry)
    }

    // Pages can overlap, so items are keyed by the most specific identifier available.
    private fun dedupeKey(movie: Movie): String =
        movie.subjectId?.takeIf { it.isNotBlank() }
            ?: movie.detailPath?.takeIf { it.isNotBlank() }
            ?: "id:${movie.id}"

    private fun maybeLoadMore(position: Int) {
        if (isLoading || !hasMore) return
        val size = gridAdapter.size()
        if (size == 0 || position == RecyclerView.NO_POSITION) return
        // With 48 items, 4 columns and 2 rows from the end, the threshold is 40, so focusing
        // position 40 or later loads more. Small grids coerce to 0, so any position triggers.
        val threshold = (size - columnCount * LOAD_MORE_ROWS_FROM_END).coerceAtLeast(0)
        if (position >= threshold) {
            Log.d(TAG, "maybeLoadMore position=$position threshold=$threshold size=$size")
            loadNextPage()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Null values are saved as-is and restore as no filter.
        outState.putString(STATE_YEAR, selectedYear)
        outState.putString(STATE_GENRE, selectedGenre)
        outState.putString(STATE_COUNTRY, selectedCountry)
    }

    override fun onDestroyView() {
        // The running fetch is cancelled and the grid reference dropped; bindGridView attaches to
        // the new grid when the view is created again.
        loadJob?.cancel()
        gridView = null
        super.onDestroyView()
    }

    companion object {
        private const val TAG = "CategoryBrowse"
        const val CHANNEL_MOVIES = 1
        const val CHANNEL_SHOWS = 2
        private const val ARG_CHANNEL_ID = "channel_id"
        private const val ARG_TITLE = "title"
        private const val STATE_YEAR = "state_year"
        private const val STATE_GENRE = "state_genre"
        private const val STATE_COUNTRY = "state_country"
        private const val PAGE_SIZE = 24
        private const val PREFETCH_ROWS = 8
        private const val LOAD_MORE_ROWS_FROM_END = 2

        /**
         * The channel id and title are read back in onCreate; the title becomes the fragment's
         * title.
         */
        fun newInstance(channelId: Int, title: String) =
            CategoryBrowseFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_CHANNEL_ID, channelId)
                    putString(ARG_TITLE, title)
                }
            }
    }
}
