/*
 * Builds and refreshes a Leanback TV home screen. When the activity is created it draws a cached
 * home snapshot from disk if that snapshot has content, or shows a loading shimmer, then fetches a
 * fresh snapshot, saves it, rebuilds the rows and publishes home-screen channels. Rows come either
 * from a home response (featured carousel, continue watching, API shelves, live sports, watch
 * history) or from the bundled movie list, and both paths end in applyRowsAdapter, which restores
 * selection and reapplies focus and padding after layout. Card clicks go through handleMovieAction
 * to login, a subscription dialog, the live search dialogs or the details screen.
 */
package com.renravia.hdmovo

import android.app.ActivityOptions
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.leanback.app.BackgroundManager
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.BrowseFrameLayout
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ImageCardView
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads a grid of cards with movies to browse.
 */
class MainFragment : BrowseSupportFragment() {

    private lateinit var backgroundManager: BackgroundManager
    private lateinit var metrics: DisplayMetrics
    private var defaultBackground: Drawable? = null
    /**
     * Fingerprint of the snapshot last drawn; applyHomeSnapshot compares against it so identical
     * content arriving from cache and then network is not rebuilt.
     */
    private var appliedHomeFingerprint: String? = null
    /**
     * Kept across recreation through the saved-state bundle; it decides whether the shimmer is
     * shown and whether a refresh keeps the current row selection.
     */
    private var hasLoadedRows = false
    /**
     * Source list for the live search dialogs; both addLiveSportsRow and applyHomeSnapshot
     * overwrite it, so it always reflects the rows last built.
     */
    private var latestLiveMatches: List<Movie> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the browse fragment starts with the headers column
        // disabled, and Back does not bring it back.
        headersState = HEADERS_DISABLED
        isHeadersTransitionOnBackEnabled = false
        super.onCreate(savedInstanceState)
        // A null bundle means a first creation, so rows count as not loaded.
        hasLoadedRows = savedInstanceState?.getBoolean(STATE_HAS_LOADED_ROWS) ?: false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(STATE_HAS_LOADED_ROWS, hasLoadedRows)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Posting defers the lookups in configureLeanbackFocusSafety until the current layout pass
        // has put the browse frame and headers dock into the view tree.
        view.post {
            configureLeanbackFocusSafety()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Log.i(FRAGMENT_TAG, "onCreate")
        super.onActivityCreated(savedInstanceState)
        // Order matters: fetchAndLoadData applies adapters and posts focus work, so the UI
        // settings come first; listeners attach last.
        prepareBackgroundManager()
        setupUIElements()
        fetchAndLoadData()
        setupEventListeners()
    }

    private fun setupUIElements() {
        title = ""
        // set fastLane (or headers) background color
        badgeDrawable = null
        brandColor = Color.TRANSPARENT
        // set search icon color
        searchAffordanceColor = ContextCompat.getColor(
            context!!,
            R.color.search_opaque,
        )
    }

        /**
         * Returns without adding anything for an empty list, so no empty shelf with a bare header
         * appears.
         */
        private fun addMovieRow(
            rowsAdapter: ArrayObjectAdapter,
            presenter: Presenter,
            title: String,
            movies: List<Movie>,
        ) {
            if (movies.isEmpty()) return
            val listRowAdapter = ArrayObjectAdapter(presenter)
            movies.forEach { listRowAdapter.add(it) }
            rowsAdapter.add(ListRow(HeaderItem(title), listRowAdapter))
        }

/**
 * Uses ContinueWatchingListRow rather than a plain ListRow, so the row presenter selector can
 * treat this row as its own type; empty lists add no row.
 */
private fun addContinueWatchingRow(
    rowsAdapter: ArrayObjectAdapter,
    presenter: Presenter,
    continueWatching: List<Movie>,
) {
    if (continueWatching.isEmpty()) return

    val listRowAdapter = ArrayObjectAdapter(presenter)

    continueWatching.forEach {
        listRowAdapter.add(it)
    }

    rowsAdapter.add(
        ContinueWatchingListRow(
            HeaderItem(
                getString(R.string.continue_watching_row_title)
            ),
            listRowAdapter,
        )
    )
}

    /**
     * Always adds a row, even with no matches, because the first card is the synthetic search
     * action. Passing an empty list still yields a one-card row and clears latestLiveMatches.
     */
    private fun addLiveSportsRow(
        rowsAdapter: ArrayObjectAdapter,
        presenter: Presenter,
        liveMatches: List<Movie>,
    ) {
        latestLiveMatches = liveMatches
        val listRowAdapter = ArrayObjectAdapter(presenter)
        listRowAdapter.add(createLiveSearchMovie())
        liveMatches.forEach { listRowAdapter.add(it) }
        rowsAdapter.add(ListRow(HeaderItem("Live Sports"), listRowAdapter))
    }

    /**
     * Preloads into Glide's disk cache with DATA, which stores the downloaded source bytes. It
     * caps at 12 movies, prefers the card image, falls back to the background image, and skips
     * movies that have neither. It uses the application context so loads are not tied to this
     * fragment, and it does nothing once the fragment is detached.
     */
    private fun prefetchCardImages(movies: List<Movie>) {
        val appContext = context?.applicationContext ?: return
        movies.take(12).forEach { movie ->
            val imageUrl = movie.cardImageUrl ?: movie.backgroundImageUrl ?: return@forEach
            Glide.with(appContext)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .preload()
        }
    }

/**
 * Two-stage load: the cached snapshot draws at once, then the network result replaces it. Both run
 * in the view lifecycle scope, so they stop when the view is destroyed.
 */
private fun fetchAndLoadData() {
    viewLifecycleOwner.lifecycleScope.launch {
        val ctx = requireContext()
        var shownLoading = false

        // Disk read moved off the main thread; the rest of the coroutine stays on the main
        // dispatcher because it touches views.
        val snapshot = withContext(Dispatchers.IO) {
            HomeCacheStore.load(ctx)
        }

        // The shimmer appears only when nothing can be drawn. After a recreation with
        // hasLoadedRows true but no usable cache, no shimmer is shown.
        if (snapshot != null && snapshot.hasContent) {
            applyHomeSnapshot(snapshot, preserveSelection = false)
            hasLoadedRows = true
        } else if (!hasLoadedRows) {
            showRequestLoading()
            shownLoading = true
        }

        try {
            val fresh = HomeContentManager.fetchFreshHomeSnapshot(ctx)
            // An empty fresh snapshot is neither saved nor applied, so the cached rows stay on
            // screen.
            if (fresh.hasContent) {
                withContext(Dispatchers.IO) {
                    HomeCacheStore.save(ctx, fresh)
                }

                // True when cached rows are already visible, so swapping in fresh rows keeps the
                // user's row instead of jumping to the top.
                applyHomeSnapshot(fresh, preserveSelection = hasLoadedRows)
                hasLoadedRows = true
                // Channels are published only after fresh content has been fetched and applied,
                // never from the cache alone.
                publishHomeChannels(
                    homeResponse = fresh.homeResponse,
                    liveMatches = fresh.liveMatches,
                    continueWatching = fresh.continueWatching,
                )
            }
        } catch (e: Exception) {
            // A failed refresh only logs; whatever rows are on screen remain.
            Log.w(FRAGMENT_TAG, "Home refresh failed", e)
        } finally {
            // Hides the shimmer only if this call showed it, on success and failure alike.
            if (shownLoading) {
                hideRequestLoading()
            }
        }
    }
}

    /**
     * Skips the rebuild when the fingerprint matches and rows exist. Example: the cache draws
     * fingerprint X, the network returns X again, and the second call returns early. On the first
     * call hasLoadedRows is false, so rows are always drawn.
     */
    private fun applyHomeSnapshot(snapshot: HomeSnapshot, preserveSelection: Boolean) {
        val fingerprint = snapshot.contentFingerprint()
        if (fingerprint == appliedHomeFingerprint && hasLoadedRows) return
        appliedHomeFingerprint = fingerprint
        latestLiveMatches = snapshot.liveMatches
        // With a home response the API layout is built; without one, the bundled-list fallback is
        // built with the same live, continue and history lists.
        snapshot.homeResponse?.let { loadRows(it, snapshot.liveMatches, snapshot.continueWatching, snapshot.watchHistory, preserveSelection) }
            ?: loadRows(snapshot.liveMatches, snapshot.continueWatching, snapshot.watchHistory, preserveSelection)
    }

    private fun showRequestLoading() {
        (activity as? MainActivity)?.showLoadingShimmer(MainActivity.LoadingShimmer.HOME)
    }

    private fun hideRequestLoading() {
        (activity as? MainActivity)?.hideLoadingShimmer()
        // Focus request is posted so it runs after the shimmer is removed and the grid can take
        // focus.
        view?.post { rowsSupportFragment?.verticalGridView?.requestFocus() }
    }

    private fun applyRowsAdapter(rowsAdapter: ArrayObjectAdapter, preserveSelection: Boolean = false) {
        // Read before the adapter is replaced, because assigning a new adapter changes the
        // selection.
        val previousPosition = if (preserveSelection) selectedPosition else 0
        adapter = rowsAdapter
        if (preserveSelection) {
            // Clamps to the new row count. Example: position 7 with a 5-row adapter gives 4; an
            // empty adapter gives coerceIn(0, 0), which is 0.
            setSelectedPosition(previousPosition.coerceIn(0, (rowsAdapter.size() - 1).coerceAtLeast(0)), false)
        } else {
            setSelectedPosition(0, false)
        }
        // Runs after the new rows are laid out. Focus hooks, the up target, the top inset and
        // focus are reapplied each time, and the activity is told the rows are ready.
        view?.post {
            configureLeanbackFocusSafety()
            configureRowsFocusUp(R.id.nav_home)
            applyBrowseTopInset()
            rowsSupportFragment?.verticalGridView?.requestFocus()
            (activity as? MainActivity)?.onHomeRowsReady(this)
        }
    }

private fun loadRows(
    homeResponse: HomeResponse,
    liveMatches: List<Movie>,
    continueWatching: List<Movie>,
    watchHistory: List<Movie>,
    preserveSelection: Boolean = false
) {
    val rowsAdapter = ArrayObjectAdapter(HomeRowPresenterSelector())
    val shelfCardPresenter = ShelfCardPresenter()
    val continueCardPresenter = ContinueCardPresenter()
    val featuredCardPresenter = FeaturedCardPresenter()
    var hasFeaturedCarousel = false

    // Featured cards come from banners or, failing that, from movie shelves (see
    // buildFeaturedMovies).
    val featuredMovies = buildFeaturedMovies(homeResponse)
    if (featuredMovies.isNotEmpty()) {
        val featuredAdapter = ArrayObjectAdapter(featuredCardPresenter).apply {
            featuredMovies.forEach { add(it) }
        }
        rowsAdapter.add(
            FeaturedListRow(
                HeaderItem(getString(R.string.featured_row_title)),
                featuredAdapter
            )
        )
        // When the carousel exists and the response has any BANNER item, BANNER shelves are
        // skipped below so banner content is not shown twice.
        hasFeaturedCarousel = homeResponse.operatingList.orEmpty().any { it.type == "BANNER" }
    }

    // Continue watching sits directly under the featured row; its images are prefetched first
    // because that row is near the top.
    addContinueWatchingRow(rowsAdapter, continueCardPresenter, continueWatching)
    prefetchCardImages(continueWatching)

    // Shelf order follows operatingList order; item types other than the three handled here add
    // nothing.
    homeResponse.operatingList?.forEach { operatingItem ->
        when (operatingItem.type) {

            "BANNER" -> {
                // Returns from this lambda only, skipping just this banner item.
                if (hasFeaturedCarousel) return@forEach

                val categoryHeader = HeaderItem(
                    formatApiTitle(operatingItem.title, "Featured")
                )

                val listRowAdapter = ArrayObjectAdapter(shelfCardPresenter)

                operatingItem.banner?.items?.forEach { bannerItem ->
                    listRowAdapter.add(HomeContentManager.mapBannerToMovie(bannerItem))
                }

                // Shelves with no mapped items are dropped.
                if (listRowAdapter.size() > 0) {
                    rowsAdapter.add(
                        ListRow(
                            categoryHeader,
                            listRowAdapter
                        )
                    )
                }
            }

            "SUBJECTS_MOVIE", "APPOINTMENT_LIST" -> {
                val categoryHeader = HeaderItem(
                    formatApiTitle(operatingItem.title, "Movies")
                )

                val listRowAdapter = ArrayObjectAdapter(shelfCardPresenter)

                operatingItem.subjects?.forEach { subject ->
                    listRowAdapter.add(HomeContentManager.mapToMovie(subject))
                }

                if (listRowAdapter.size() > 0) {
                    rowsAdapter.add(
                        ListRow(
                            categoryHeader,
                            listRowAdapter
                        )
                    )
                }
            }
        }
    }

    // Live sports and watch history always come after the API shelves in this layout.
    addLiveSportsRow(rowsAdapter, shelfCardPresenter, liveMatches)
    addMovieRow(rowsAdapter, shelfCardPresenter, "Watch History", watchHistory)

    // The adapter is set before the remaining prefetches so rows appear without waiting on them.
    applyRowsAdapter(rowsAdapter, preserveSelection)
    prefetchCardImages(featuredMovies)

    // Maps subjects from every operating item whatever its type; items without subjects contribute
    // nothing.
    val allMovies = homeResponse.operatingList
        ?.flatMap { item ->
            item.subjects.orEmpty().map { subject ->
                HomeContentManager.mapToMovie(subject)
            }
        }
        .orEmpty()

    // prefetchCardImages caps at 12 itself, so only the first 12 of these 24 are preloaded.
    prefetchCardImages(allMovies.take(24))
}

    // Fallback rows built from the bundled movie list when no home response is available.
    private fun loadRows(
        liveMatches: List<Movie> = emptyList(),
        continueWatching: List<Movie> = emptyList(),
        watchHistory: List<Movie> = emptyList(),
        preserveSelection: Boolean = false,
    ) {
        val list = MovieList.list
        val rowsAdapter = ArrayObjectAdapter(HomeRowPresenterSelector())
        val shelfCardPresenter = ShelfCardPresenter()
        val continueCardPresenter = ContinueCardPresenter()
        val featuredCardPresenter = FeaturedCardPresenter()

        val featuredAdapter = ArrayObjectAdapter(featuredCardPresenter)
        // Up to 8 featured cards; because index is below list.size the modulo returns index
        // itself, and an empty list runs no iterations.
        for (index in 0 until list.size.coerceAtMost(8)) {
            featuredAdapter.add(list[index % list.size])
        }
        rowsAdapter.add(
            FeaturedListRow(
                HeaderItem(getString(R.string.featured_row_title)),
                featuredAdapter
            )
        )

        // With no real continue-watching data, the first two bundled movies fill the row so it is
        // never missing here.
        addContinueWatchingRow(
            rowsAdapter,
            continueCardPresenter,
            if (continueWatching.isEmpty()) list.take(2) else continueWatching,
        )
        // In this layout watch history comes before live sports, the reverse of the API layout.
        addMovieRow(rowsAdapter, shelfCardPresenter, "Watch History", watchHistory)
        addLiveSportsRow(rowsAdapter, shelfCardPresenter, liveMatches)

        val trendingHeader = HeaderItem(1L, "Trending Now")
        val trendingAdapter = ArrayObjectAdapter(shelfCardPresenter)
        // Fills NUM_COLS (15) cards by cycling the first five movies. Example: column 7 gives
        // list[7 % 5] = list[2]. This indexes list[0] to list[4], so the bundled list needs at
        // least five entries.
        for (column in 0 until NUM_COLS) {
            trendingAdapter.add(list[column % 5])
        }
        rowsAdapter.add(ListRow(trendingHeader, trendingAdapter))

        // Category indices run from 2 up to min(size, 5) - 1, giving at most three rows (2, 3, 4).
        // Each row shuffles its own copy so rows differ, and header ids use the category index,
        // after trending's id 1.
        for (category in 2 until MovieList.MOVIE_CATEGORY.size.coerceAtMost(5)) {
            val listRowAdapter = ArrayObjectAdapter(shelfCardPresenter)
            val shuffled = list.toMutableList()
            shuffled.shuffle()
            for (column in 0 until NUM_COLS) {
                listRowAdapter.add(shuffled[column % 5])
            }
            val header = HeaderItem(category.toLong(), MovieList.MOVIE_CATEGORY[category])
            rowsAdapter.add(ListRow(header, listRowAdapter))
        }

        applyRowsAdapter(rowsAdapter, preserveSelection)
    }

private fun publishHomeChannels(
    homeResponse: HomeResponse?,
    liveMatches: List<Movie>,
    continueWatching: List<Movie>
) {
    // Publishing runs in its own coroutine so a slow publisher does not hold up the home refresh.
    // The three calls run in sequence under one try, so a failure in an earlier one skips the
    // later ones.
    viewLifecycleOwner.lifecycleScope.launch {
        try {
            if (homeResponse != null) {
                HDMovoHomeChannelPublisher.publishFromHomeResponse(
                    context = requireContext(),
                    response = homeResponse
                )
            }

            // Live Sports
            HDMovoHomeChannelPublisher.publishLiveSports(
                context = requireContext(),
                movies = liveMatches
            )

            // Continue Watching
            HDMovoHomeChannelPublisher.publishContinueWatching(
                context = requireContext(),
                movies = continueWatching
            )

        } catch (e: Exception) {
            // Failures are logged only; the on-screen rows are unaffected.
            android.util.Log.w("MainFragment", "Home channel publish failed", e)
        }
    }
}

    /**
     * Banner items are the first choice; only when no banner yields a movie do movie shelves
     * supply the carousel.
     */
    private fun buildFeaturedMovies(homeResponse: HomeResponse): List<Movie> {
        val featuredMovies = mutableListOf<Movie>()

        homeResponse.operatingList
            .orEmpty()
            .filter { it.type == "BANNER" }
            .forEach { item ->
                item.banner?.items.orEmpty().forEach { banner ->
                    featuredMovies += HomeContentManager.mapBannerToMovie(banner)
                }
            }

        // Deduplicated by featuredKey, then capped at 12 cards.
        if (featuredMovies.isNotEmpty()) {
            return featuredMovies
                .distinctBy { featuredKey(it) }
                .take(12)
        }

        val featuredSources = homeResponse.operatingList
            .orEmpty()
            .filter { it.type == "SUBJECTS_MOVIE" || it.type == "APPOINTMENT_LIST" }

        // Shelves whose title contains "trending" (case-insensitive) are preferred; if none match,
        // the first two movie shelves are used.
        val preferredSources = featuredSources
            .filter { it.title.orEmpty().contains("trending", ignoreCase = true) }
            .ifEmpty { featuredSources.take(2) }

        preferredSources.forEach { item ->
            item.subjects.orEmpty().forEach { subject ->
                if (featuredMovies.size < 12) {
                    featuredMovies += HomeContentManager.mapToMovie(subject)
                }
            }
        }

        return featuredMovies
            .distinctBy { featuredKey(it) }
            .take(12)
    }

    private fun featuredKey(movie: Movie): String {
        // Identity for dedup: subjectId, then detailPath, then the numeric id. Blank strings count
        // as missing, so two movies with blank subject ids are compared by detailPath.
        return movie.subjectId?.takeIf { it.isNotBlank() }
            ?: movie.detailPath?.takeIf { it.isNotBlank() }
            ?: "id:${movie.id}"
    }

    private fun createLiveSearchMovie(): Movie {
        // Synthetic card with no images; handleMovieAction recognizes it by isLiveSearchAction,
        // not by its id.
        return Movie(
            -2L,
            "Search Live Sports",
            "Find a live stream",
            null,
            null,
            isLiveSearchAction = true,
        )
    }

    private fun handleMovieAction(
        movie: Movie,
        preferLivePlayback: Boolean,
        viewHolder: Presenter.ViewHolder? = null,
    ) {
        // Branch order sets priority: the auth and subscription flags win over everything, and the
        // live-search card comes next. Clicks pass preferLivePlayback false, so they skip both
        // playback branches and reach details.
        when {
            movie.isAuthAction -> {
                // Login starts as a new task and this activity finishes, so Back does not return
                // to the gated home screen.
                AuthGate.launchLogin(requireContext(), required = true, newTask = true)
                activity?.finish()
            }
            movie.isSubscriptionRequired -> showSubscriptionRequired(movie.description)
            movie.isLiveSearchAction -> showLiveSportsSearch()
            preferLivePlayback && movie.isLiveStream && !movie.videoUrl.isNullOrBlank() ->
                startLivePlayback(movie)
            // Resumable non-live items go to details without a shared-element view, so no
            // transition animation.
            preferLivePlayback && movie.isResumable && !movie.isLiveStream ->
                openMovieDetails(movie)
            else -> {
                openMovieDetails(movie, viewHolder)
            }
        }
    }

    fun configureRowsFocusUp(targetViewId: Int) {
        val rowsGrid = rowsSupportFragment?.verticalGridView
        if (rowsGrid != null) {
            // Giving the grid a fixed id lets other views point their focus at it. nextFocusUpId
            // sends Up from the rows to the given navigation view.
            rowsGrid.id = R.id.home_rows_grid
            rowsGrid.nextFocusUpId = targetViewId

            val verticalSpacing = rowsGrid.resources.getDimensionPixelSize(R.dimen.row_vertical_spacing)
            rowsGrid.verticalSpacing = verticalSpacing
            rowsGrid.setItemSpacing(verticalSpacing)
        }

        // Called even when the grid is missing; applyBrowseTopInset returns quietly in that case.
        applyBrowseTopInset()
    }

    private fun applyBrowseTopInset() {
        val rowsGrid = rowsSupportFragment?.verticalGridView ?: return
        val topInset = rowsGrid.resources.getDimensionPixelSize(R.dimen.browse_rows_margin_top)
        // With clipToPadding off, rows scroll through the top inset instead of being cut off at
        // it.
        rowsGrid.clipToPadding = false
        rowsGrid.setPadding(
            rowsGrid.paddingLeft,
            topInset,
            rowsGrid.paddingRight,
            rowsGrid.paddingBottom,
        )
    }

    private fun configureLeanbackFocusSafety() {
        // Hides the headers dock so focus cannot land in the disabled headers column.
        view?.findViewById<View>(androidx.leanback.R.id.browse_headers_dock)?.visibility = View.GONE
        configureBrowseFocusSearch()
    }

    private fun configureBrowseFocusSearch() {
        val browseFrame = view?.findViewById<BrowseFrameLayout>(androidx.leanback.R.id.browse_frame) ?: return
        // Only Up is redirected, to whichever navigation item the activity reports as selected
        // (nav_home by default). Returning null for other directions, or when detached, lets the
        // frame fall back to its normal focus search.
        browseFrame.setOnFocusSearchListener { focused, direction ->
            val host = activity ?: return@setOnFocusSearchListener null
            when (direction) {
                View.FOCUS_UP -> {
                    val navId = (activity as? MainActivity)?.selectedNavId() ?: R.id.nav_home
                    host.findViewById<View>(navId)
                }
                else -> null
            }
        }
    }

    private fun setupEventListeners() {
        setOnItemViewClickedListener(ItemViewClickedListener())
        setOnItemViewSelectedListener(ItemViewSelectedListener())
    }

    fun requestRowsFocus() {
        rowsSupportFragment?.verticalGridView?.requestFocus()
    }

    /**
     * Tries [preferredTitlePrefixes] in order and scrolls to the first row whose
     * title contains (case-insensitive) that text. Falls back to staying on
     * the current row when nothing matches.
     */
    fun scrollToFirstMatchingRow(preferredTitlePrefixes: List<String>) {
        // Prefixes are tried in list order, not row order. Example: with ["Live", "Trending"],
        // Trending at row 2 and Live Sports at row 5, selection goes to row 5. Rows that are not
        // ListRow instances are skipped.
        val rows = adapter as? ArrayObjectAdapter ?: return
        for (prefix in preferredTitlePrefixes) {
            for (position in 0 until rows.size()) {
                val row = rows[position] as? ListRow ?: continue
                val title = row.headerItem.name
                if (title.contains(prefix, ignoreCase = true)) {
                    setSelectedPosition(position, /* smooth = */ true)
                    return
                }
            }
        }
    }

    fun scrollToRowTitle(title: String) {
        val rows = adapter as? ArrayObjectAdapter ?: return
        // Exact, case-sensitive title match; the first matching row wins and nothing happens if
        // none match.
        for (position in 0 until rows.size()) {
            val row = rows[position] as? ListRow ?: continue
            if (row.headerItem.name == title) {
                setSelectedPosition(position, /* smooth = */ true)
                return
            }
        }
    }

    inner class ItemViewClickedListener : OnItemViewClickedListener {
        override fun onItemClicked(
            itemViewHolder: Presenter.ViewHolder,
            item: Any,
            rowViewHolder: RowPresenter.ViewHolder,
            row: Row,
        ) {
            // Non-Movie items are ignored. The item's view holder is passed on so details can
            // animate from the clicked card.
            if (item is Movie) {
                Log.d(FRAGMENT_TAG, "Item: $item")
                handleMovieAction(item, preferLivePlayback = false, viewHolder = itemViewHolder)
            }
        }
    }

    inner class ItemViewSelectedListener : OnItemViewSelectedListener {
        override fun onItemSelected(
            itemViewHolder: Presenter.ViewHolder?,
            item: Any?,
            rowViewHolder: RowPresenter.ViewHolder,
            row: Row,
        ) {
        }
    }

    private fun openMovieDetails(movie: Movie, viewHolder: Presenter.ViewHolder? = null) {
        val intent = Intent(context!!, DetailsActivity::class.java).apply {
            putExtra("Movie", movie)
        }
        // A shared-element transition is used only when a card image view is found; otherwise
        // details opens normally.
        val shared = resolveSharedElementView(viewHolder?.view)
        if (shared != null) {
            val options = ActivityOptions.makeSceneTransitionAnimation(
                activity!!,
                shared,
                DetailsActivity.SHARED_ELEMENT_NAME,
            )
            startActivity(intent, options.toBundle())
        } else {
            startActivity(intent)
        }
    }

    private fun resolveSharedElementView(view: View?): View? {
        // An ImageCardView gives its main image. Other view groups try the featured, shelf and
        // continue-card image ids in that order, then search depth-first for a nested
        // ImageCardView.
        return when (view) {
            is ImageCardView -> view.mainImageView
            is ViewGroup -> {
                view.findViewById(R.id.featured_image)
                    ?: view.findViewById(R.id.shelf_card_cover)
                    ?: view.findViewById(R.id.continue_card_cover)
                    ?: findCardView(view)?.mainImageView
            }
            else -> null
        }
    }

    private fun findCardView(root: ViewGroup): ImageCardView? {
        // Depth-first over children in index order, returning the first ImageCardView found; the
        // root itself is not tested.
        for (index in 0 until root.childCount) {
            val child = root.getChildAt(index)
            if (child is ImageCardView) return child
            if (child is ViewGroup) {
                findCardView(child)?.let { return it }
            }
        }
        return null
    }

    private fun startLivePlayback(movie: Movie) {
        val intent = Intent(context!!, PlaybackActivity::class.java).apply {
            putExtra("Movie", movie)
        }
        startActivity(intent)
    }

    private fun showSubscriptionRequired(message: String?) {
        // Both buttons only dismiss the dialog; the message falls back to a fixed line when the
        // movie has no description.
        AlertDialog.Builder(requireContext())
            .setTitle("Subscription Required")
            .setMessage(message ?: "Subscribe to keep watching on HDMovo.")
            .setNegativeButton("Cancel", null)
            .setPositiveButton("Subscribe", null)
            .show()
    }

    private fun showLiveSportsSearch() {
        // With no live matches the search box is pointless, so an info dialog is shown instead.
        if (latestLiveMatches.isEmpty()) {
            AlertDialog.Builder(requireContext())
                .setTitle("Live Sports")
                .setMessage("No live streams available")
                .setPositiveButton("OK", null)
                .show()
            return
        }

        val input = EditText(requireContext()).apply {
            hint = "Team, league, or match"
            inputType = android.text.InputType.TYPE_CLASS_TEXT
            setSingleLine(true)
            // Padding values are raw pixels, not density-scaled.
            setPadding(32, 18, 32, 18)
        }

        AlertDialog.Builder(requireContext())
            .setTitle("Search Live Sports")
            .setView(input)
            .setNegativeButton("Cancel", null)
            .setPositiveButton("Search") { _, _ ->
                showLiveSportsResults(input.text?.toString().orEmpty())
            }
            .show()
    }

    private fun showLiveSportsResults(query: String) {
        val normalizedQuery = query.trim()
        // A blank query lists every match; otherwise a match is kept when its title, studio or
        // description contains the query, case-insensitive, and null fields never match.
        val filteredMatches = if (normalizedQuery.isEmpty()) {
            latestLiveMatches
        } else {
            latestLiveMatches.filter { match ->
                listOf(match.title, match.studio, match.description)
                    .any { it?.contains(normalizedQuery, ignoreCase = true) == true }
            }
        }

        if (filteredMatches.isEmpty()) {
            AlertDialog.Builder(requireContext())
                .setTitle("Live Sports")
                .setMessage("No matching live streams")
                .setPositiveButton("OK", null)
                .show()
            return
        }

        // Labels keep the order of filteredMatches, so the picked index maps straight back to the
        // right match.
        val labels = filteredMatches.map(::buildLiveResultLabel).toTypedArray()
        AlertDialog.Builder(requireContext())
            .setTitle(if (normalizedQuery.isEmpty()) "Live Sports" else """Results for "$normalizedQuery"""")
            .setItems(labels) { _, which ->
                startLivePlayback(filteredMatches[which])
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun buildLiveResultLabel(movie: Movie): String {
        // Joins the non-blank title and studio. Example: title "A vs B" with a blank studio gives
        // "A vs B"; if both are blank the label becomes "Live Sports".
        return listOf(movie.title?.takeIf { it.isNotBlank() }, movie.studio?.takeIf { it.isNotBlank() })
            .filterNotNull()
            .joinToString("  |  ")
            .ifBlank { "Live Sports" }
    }

    private fun formatApiTitle(original: String?, fallback: String): String {

    // One specific raw API title is shown as "Trending"; any other non-null title passes through
    // unchanged, and null uses the fallback.
    if (original == "Banner_Africa") {
        return "Trending"
    }

    return original ?: fallback
}

    private fun prepareBackgroundManager() {

        // Attaches the background manager to the activity window and shows the default drawable;
        // it must run before any background change.
        backgroundManager = BackgroundManager.getInstance(activity)

        backgroundManager.attach(activity!!.window)

        defaultBackground = context!!.getDrawable(R.drawable.default_background)

        backgroundManager.drawable = defaultBackground

        metrics = DisplayMetrics()

        activity!!.windowManager.defaultDisplay.getMetrics(metrics)
    }

    companion object {
        private const val FRAGMENT_TAG = "MainFragment"
        private const val STATE_HAS_LOADED_ROWS = "state_has_loaded_rows"
        /**
         * Number of cards in each fallback shelf.
         */
        private const val NUM_COLS = 15
    }
}
