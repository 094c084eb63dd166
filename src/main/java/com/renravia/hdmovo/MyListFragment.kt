/*
 * Shows the signed-in user's saved list as a leanback card grid and handles its D-pad focus.
 * onCreate installs the grid presenter and adapter. onViewCreated finds and styles the grid, wires
 * the up-key escape, loads data and tells the Host activity the grid is ready. reload fetches
 * through AuthContentManager, throttled by a 60-second TTL, and rebuilds the adapter only when the
 * list of movie keys changes. Pressing up on the first row moves focus to the nav item, and
 * clicking a card opens DetailsActivity with a shared-element transition.
 */
package com.renravia.hdmovo

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.leanback.widget.BrowseFrameLayout
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.core.app.ActivityOptionsCompat
import androidx.leanback.app.VerticalGridSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.VerticalGridPresenter
import kotlinx.coroutines.launch

class MyListFragment : VerticalGridSupportFragment() {

    /**
     * The activity implements this interface optionally. Every call goes through `as?`, so a host
     * that lacks it is simply skipped.
     */
    interface Host {
        fun onMyListGridReady(fragment: MyListFragment)
        fun showMyListLoadingShimmer()
        fun hideMyListLoadingShimmer()
    }

    private val gridAdapter = ArrayObjectAdapter(ShelfCardPresenter())
    /**
     * Non-null only between onViewCreated and onDestroyView. onResume uses it as the "view exists"
     * check before calling reload.
     */
    private var gridView: VerticalGridView? = null
    /**
     * Replaced from resources in onCreate. Adapter positions below this value make up the first
     * row.
     */
    private var columnCount = 4
    /**
     * Set only after a fetch returns, so a failed fetch does not start the TTL.
     */
    private var lastReloadAtMs = 0L
    /**
     * Holds the "|"-joined movie labels of the list that was last shown.
     */
    private var loadedContentKey: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        title = getString(R.string.nav_my_list)
        columnCount = resources.getInteger(R.integer.category_grid_columns)

        val gridPresenter = VerticalGridPresenter()
        gridPresenter.setNumberOfColumns(columnCount)
        gridPresenter.setShadowEnabled(false)
        setGridPresenter(gridPresenter)

        adapter = gridAdapter

        setOnItemViewClickedListener(ItemClickListener())
    }

    override fun onDestroyView() {
        gridView = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // onResume skips hidden fragments and fragments with no view, because reload needs
        // viewLifecycleOwner.
        if (this.isAdded && gridView != null && !this.isHidden) {
            reload()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val spacing = resources.getDimensionPixelSize(R.dimen.category_card_spacing)
        // The grid is built by the base fragment, so it is found by searching the view tree.
        // Clipping is turned off so that drawing beyond cell bounds is not cut off.
        gridView = findVerticalGridView(view)?.apply {
            id = R.id.my_list_grid
            clipChildren = false
            clipToPadding = false
            setHorizontalScrollBarEnabled(false)
            setHorizontalSpacing(spacing)
            setItemSpacing(spacing)
            val hPadding = resources.getDimensionPixelSize(R.dimen.row_horizontal_padding)
            val topInset = resources.getDimensionPixelSize(R.dimen.my_list_grid_margin_top)
            val bottomInset = resources.getDimensionPixelSize(R.dimen.category_grid_margin_bottom)
            setPadding(hPadding, topInset, hPadding, bottomInset)
            nextFocusUpId = R.id.nav_my_list
            setOnKeyInterceptListener(KeyInterceptListener())
        }
        configureBrowseFocusEscape(view)
        // The grid already exists when reload runs, and the host is notified only after the grid
        // is configured.
        reload()
        (activity as? Host)?.onMyListGridReady(this)
    }

    fun requestGridFocus() {
        gridView?.requestFocus()
    }

    fun scrollGridToTop() {
        gridView?.apply {
            scrollToPosition(0)
            setSelectedPosition(0)
        }
    }

    fun reload() {
        // The coroutine is scoped to the view lifecycle, so destroying the view cancels an
        // in-flight fetch.
        viewLifecycleOwner.lifecycleScope.launch {
            val ctx = context ?: return@launch
            val host = activity as? Host
            val now = System.currentTimeMillis()
            // This throttle applies only once the grid has items. For example, a reload 30 s after
            // the last fetch is skipped, but one 61 s after it fetches again.
            if (gridAdapter.size() > 0 && now - lastReloadAtMs < LIST_RELOAD_TTL_MS) {
                return@launch
            }

            // The shimmer covers only the empty-grid case, so a refresh of a populated grid shows
            // nothing.
            val showShimmer = gridAdapter.size() == 0
            if (showShimmer) host?.showMyListLoadingShimmer()
            try {
                val list = AuthContentManager.fetchMyList(ctx)
                lastReloadAtMs = System.currentTimeMillis()
                // For example, movies with subjectId "a" and a blank subjectId with id 5 give
                // "a|id:5". Equal keys skip the clear-and-refill.
                val contentKey = list.joinToString("|") { movieLabel(it) }
                if (contentKey == loadedContentKey && gridAdapter.size() > 0) {
                    return@launch
                }
                loadedContentKey = contentKey
                gridAdapter.clear()
                list.forEach { gridAdapter.add(it) }
                // With an empty list the title view doubles as the empty-state message. With items
                // it is hidden.
                if (list.isEmpty()) {
                    title = getString(R.string.my_list_empty)
                    titleView?.visibility = View.VISIBLE
                } else {
                    title = getString(R.string.nav_my_list)
                    titleView?.visibility = View.GONE
                }
            } finally {
                // Runs even if the fetch throws, so the shimmer is never left showing.
                if (showShimmer) host?.hideMyListLoadingShimmer()
            }
        }
    }

    /**
     * Depth-first search that checks the root itself first and returns the first match.
     */
    private fun findVerticalGridView(root: View): VerticalGridView? {
        if (root is VerticalGridView) return root
        if (root is ViewGroup) {
            for (i in 0 until root.childCount) {
                findVerticalGridView(root.getChildAt(i))?.let { return it }
            }
        }
        return null
    }

    private fun configureBrowseFocusEscape(root: View) {
        // The frame asks this listener before the default focus search. A null result keeps the
        // default behaviour.
        root.findViewById<BrowseFrameLayout>(androidx.leanback.R.id.grid_frame)
            ?.setOnFocusSearchListener { focused, direction ->
                resolveFocusEscape(focused, direction)
            }
    }

    private fun resolveFocusEscape(focused: View?, direction: Int): View? =
        when (direction) {
            View.FOCUS_UP ->
                if (isOnFirstRow()) focusTopNav() else null
            else -> null
        }

    /**
     * Returning true when there is no grid lets the up key escape. For example, with 4 columns,
     * positions 0–3 count as the first row and 5 does not. When the selected position is not below
     * columnCount, the focused item's adapter position decides instead.
     */
    private fun isOnFirstRow(): Boolean {
        val grid = gridView ?: return true
        val position = grid.selectedPosition
        if (position != RecyclerView.NO_POSITION && position < columnCount) return true
        val focused = grid.findFocus() ?: return position < columnCount
        val child = grid.findContainingItemView(focused) ?: return position < columnCount
        val holder = grid.findContainingViewHolder(child) ?: return position < columnCount
        val adapterPos = holder.bindingAdapterPosition
        return adapterPos != RecyclerView.NO_POSITION && adapterPos < columnCount
    }

    private fun focusTopNav(): View? {
        // Scrolls to the top first, so the grid starts at position 0 when focus comes back.
        // Returns null when the activity or nav view is missing.
        scrollGridToTop()
        return activity?.findViewById<View>(R.id.nav_my_list)?.apply { requestFocus() }
    }

    inner class KeyInterceptListener : BaseGridView.OnKeyInterceptListener {
        override fun onInterceptKeyEvent(event: KeyEvent): Boolean {
            if (event.action != KeyEvent.ACTION_DOWN) return false
            if (event.keyCode != KeyEvent.KEYCODE_DPAD_UP) return false
            if (!isOnFirstRow()) return false
            // Consumes the key only when the nav view was found. Otherwise the grid handles the up
            // press normally.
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
            val cardImage = itemViewHolder.view.findViewById<ImageView>(R.id.shelf_card_cover)
            val intent = Intent(requireContext(), DetailsActivity::class.java)
            intent.putExtra("Movie", movie)
            // Without a cover image the bundle is null, and the activity starts with no
            // shared-element transition.
            val bundle = cardImage?.let {
                ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity(), it, DetailsActivity.SHARED_ELEMENT_NAME).toBundle()
            }
            startActivity(intent, bundle)
        }
    }

    companion object {
        private const val LIST_RELOAD_TTL_MS = 60_000L

        private fun movieLabel(movie: Movie): CharSequence =
            movie.subjectId?.takeIf { it.isNotBlank() } ?: "id:${movie.id}"
    }
}
