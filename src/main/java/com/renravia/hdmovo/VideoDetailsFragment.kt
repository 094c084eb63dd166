/*
 * Shows one title's detail screen for D-pad navigation, starting from the Movie passed in the host
 * activity's intent. It binds cached or passed data at once, then fetches fresh details, watch
 * history and My List state in parallel coroutines and rebinds whatever changed. The buttons lead
 * to playback (resume, restart or a chosen episode), trailers, an episode picker overlay and a
 * related-titles grid. State is shared across these paths: currentMovie is replaced by each fuller
 * copy that arrives, latestHistory drives resume labels and targets, and the loading flags keep a
 * second press from starting a duplicate request. The host should route back presses through
 * handleBackPress so open panels close before the screen does.
 */
package com.renravia.hdmovo

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import androidx.leanback.widget.ImageCardView
import androidx.leanback.widget.Presenter
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Implements EpisodePickerFragment.Host so the picker child fragment can report close, episode
 * pick, trailer pick and metadata updates back here.
 */
class VideoDetailsFragment : Fragment(), EpisodePickerFragment.Host {

    /**
     * Replaced whenever a fuller copy arrives: cached details, fetched details, a resolved
     * playable movie or picker metadata. Async results compare their subjectId against this value
     * before touching the UI.
     */
    private var currentMovie: Movie? = null
    /**
     * Resume source for labels and play targets. Each reader uses it only when its subjectId
     * matches the movie being shown and it is resumable.
     */
    private var latestHistory: Movie? = null
    private var backdropView: ImageView? = null
    private var playButton: View? = null
    private var playLabel: TextView? = null
    private var restartButton: View? = null
    private var trailerButton: View? = null
    private var secondaryActions: View? = null
    private var moreEpisodesButton: View? = null
    private var moreLikeThisButton: View? = null
    private var relatedPanel: View? = null
    private var relatedGrid: RecyclerView? = null
    private val relatedItems = ArrayList<Movie>()
    private var relatedGridAdapter: RelatedGridAdapter? = null
    private var overlayContainer: View? = null
    private var detailContentColumn: View? = null
    private var isRefreshingDetails = false
    /**
     * Shared by playMovie and playEpisode, so only one resolve request runs at a time. It is
     * cleared in their finally blocks.
     */
    private var isLoadingMovie = false
    /**
     * Guards playTrailer's details fetch against repeated presses while a fetch is in flight.
     */
    private var isLoadingTrailer = false
    /**
     * Starts false. loadDetailsBody sets it from the server, and toggleMyList flips it only after
     * a successful call.
     */
    private var isInMyList = false
    /**
     * Makes the entry animation run at most once per fragment instance, even though several paths
     * try to trigger it.
     */
    private var hasPlayedEnterStagger = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same "Movie" key is used by startPlayback and openRelatedDetail. A missing extra or
        // a non-Movie value finishes the activity before any view is built.
        currentMovie = requireActivity().intent.getSerializableExtra("Movie") as? Movie
        if (currentMovie == null) {
            requireActivity().finish()
            return
        }
        // Seeds resume state from the passed movie when it already carries progress. The server
        // history fetched later replaces it.
        latestHistory = currentMovie?.takeIf { it.watchProgressSeconds > 0 }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.fragment_video_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        backdropView = view.findViewById(R.id.detail_backdrop)
        playButton = view.findViewById(R.id.detail_play_button)
        playLabel = view.findViewById(R.id.detail_play_label)
        restartButton = view.findViewById(R.id.detail_restart_button)
        secondaryActions = view.findViewById(R.id.detail_secondary_actions)
        trailerButton = view.findViewById(R.id.detail_trailer_button)
        moreEpisodesButton = view.findViewById(R.id.detail_menu_more_episodes)
        moreLikeThisButton = view.findViewById(R.id.detail_menu_more_like_this)
        relatedPanel = view.findViewById(R.id.detail_related_panel)
        relatedGrid = view.findViewById(R.id.detail_related_grid)
        overlayContainer = view.findViewById(R.id.detail_overlay_container)
        detailContentColumn = view.findViewById(R.id.detail_content_column)

        playButton?.setOnClickListener { currentMovie?.let { playMovie(it) } }
        restartButton?.setOnClickListener { currentMovie?.let { playMovie(it, restart = true) } }
        trailerButton?.setOnClickListener { currentMovie?.let { playTrailer(it) } }
        moreEpisodesButton?.setOnClickListener { openEpisodePicker() }
        moreLikeThisButton?.setOnClickListener { showRelatedPanel() }
        view.findViewById<View>(R.id.detail_menu_my_list)?.setOnClickListener {
            currentMovie?.let { toggleMyList(it) }
        }
        setupRelatedGrid(relatedGrid)

        // Prefers already-cached full details so the screen starts complete. Without a cache, it
        // binds the lighter passed movie.
        currentMovie?.let { movie ->
            val cached = HomeContentManager.peekCachedDetails(movie)
            if (cached != null) {
                currentMovie = cached
                bindMovie(cached)
            } else {
                // awaitLogo hides both the title and the logo when a logo may still arrive with
                // the fetched details. finalizeTitleIfNeeded reveals one of them once the refresh
                // ends.
                bindMovie(movie, awaitLogo = shouldAwaitLogo(movie))
            }
            // Always refreshes from the network, passing the original movie rather than the cached
            // copy. loadDetails re-reads the cache itself and also applies cached related items.
            loadDetails(movie)
        }

        playButton?.requestFocus()
    }

    /**
     * Returns true when it consumed the press. The related panel closes before the episode picker,
     * and false lets the host handle the back press normally.
     */
    fun handleBackPress(): Boolean {
        if (relatedPanel?.visibility == View.VISIBLE) {
            closeRelatedPanel()
            return true
        }
        if (overlayContainer?.visibility == View.VISIBLE) {
            closeEpisodePicker()
            return true
        }
        return false
    }

    private fun bindMovie(movie: Movie, awaitLogo: Boolean = false) {
        // Called from coroutines that may finish after the view is destroyed, so it bails out
        // instead of touching missing views.
        if (view == null) return
        loadBackdrop(movie)
        view?.findViewById<TextView>(R.id.detail_title)?.text = TitleUtilsKt.displayTitle(movie)
        if (awaitLogo) {
            view?.findViewById<TextView>(R.id.detail_title)?.visibility = View.GONE
            view?.findViewById<ImageView>(R.id.detail_logo)?.visibility = View.INVISIBLE
        } else {
            bindLogo(movie)
        }
        // Tagline and description are each trimmed, and blank ones are dropped. When both are
        // present they are joined by a blank line; when both are empty the text is empty.
        val synopsis = listOfNotNull(
            movie.tagline?.trim()?.takeIf { it.isNotEmpty() },
            movie.description?.trim()?.takeIf { it.isNotEmpty() },
        ).joinToString("\n\n")
        view?.findViewById<TextView>(R.id.detail_description)?.text = synopsis

        val seriesBadge = view?.findViewById<TextView>(R.id.detail_series_badge)
        val seasons = view?.findViewById<TextView>(R.id.detail_seasons)
        if (movie.isSeries) {
            seriesBadge?.visibility = View.VISIBLE
            seasons?.visibility = View.VISIBLE
            // A sum of 0 becomes null, which falls back to the season-count text. For example,
            // seasons with 8 and 10 episodes show the 18-episode chip, and exactly 1 episode uses
            // the singular string.
            val totalEpisodes = movie.seasons.sumOf { it.episodeCount }.takeIf { it > 0 }
            seasons?.text = when (totalEpisodes) {
                null -> getString(R.string.detail_seasons_format, movie.seasonCount)
                1 -> getString(R.string.detail_seasons_chip_single)
                else -> getString(R.string.detail_seasons_chip_format, totalEpisodes)
            }
        } else {
            seriesBadge?.visibility = View.GONE
            seasons?.visibility = View.GONE
        }

        bindMetaRow(movie)
        bindCastAndGenres(movie)
        playLabel?.text = playActionLabel(movie)

        val hasTrailer = !movie.trailerUrl.isNullOrBlank()
        val hasContinue = hasContinueProgress(movie)
        // Restart visibility, secondary buttons and focus links all depend on trailer and resume
        // state, so they are recomputed on every bind.
        updateRestartVisibility(movie)
        updateSecondaryActions(movie.isSeries, hasTrailer)
        // isInMyList starts false; loadDetails reads it from the server and toggleMyList flips it.
        view?.findViewById<TextView>(R.id.detail_my_list_label)?.text =
            if (isInMyList) getString(R.string.detail_remove_my_list) else getString(R.string.detail_add_my_list)
        // Runs last, after visibilities are set, because the focus targets depend on which buttons
        // are shown.
        bindFocusChain(movie.isSeries, hasTrailer, hasContinue)
    }

    /**
     * Passes the logo URL and both title views to ImageRequests.bindTitleLogo. Its callback is
     * where the entry stagger gets its chance to run once the title is settled.
     */
    private fun bindLogo(movie: Movie) {
        ImageRequests.bindTitleLogo(
            this,
            movie.logoUrl,
            view?.findViewById(R.id.detail_logo),
            view?.findViewById(R.id.detail_title),
        ) {
            maybePlayEnterStagger()
        }
    }

    /**
     * Runs after every details refresh, successful or not. If the awaitLogo state left both title
     * and logo hidden, it binds the logo from whatever currentMovie now holds; otherwise the title
     * is already showing and only the stagger is needed.
     */
    private fun finalizeTitleIfNeeded() {
        val movie = currentMovie ?: return
        if (view == null) return
        val logoImage = view?.findViewById<ImageView>(R.id.detail_logo)
        val titleText = view?.findViewById<TextView>(R.id.detail_title)
        val showingText = titleText?.visibility == View.VISIBLE
        val showingLogo = logoImage?.visibility == View.VISIBLE
        if (!showingText && !showingLogo) {
            bindLogo(movie)
        } else {
            maybePlayEnterStagger()
        }
    }

    /**
     * Returns false whenever a displayable logo URL already exists. It waits only for titles with
     * a tmdbId or a subjectId prefixed "tmdb:" (any case), since only those wait for the refreshed
     * details.
     */
    private fun shouldAwaitLogo(movie: Movie): Boolean {
        if (!ImageRequests.displayLogoUrl(movie.logoUrl).isNullOrBlank()) return false
        return movie.tmdbId != null || movie.subjectId?.startsWith("tmdb:", ignoreCase = true) == true
    }

    private fun bindMetaRow(movie: Movie) {
        val rating = movie.rating
        val matchView = view?.findViewById<TextView>(R.id.detail_match)
        val yearView = view?.findViewById<TextView>(R.id.detail_year)
        val ratingLine = view?.findViewById<TextView>(R.id.detail_rating_line)

        // Match is rating × 10, truncated and clamped to 1–99. For example, 7.3 gives 73, 9.95
        // gives 99 and 0.05 gives 1. Without a positive rating, the match chip is hidden and the
        // line shows the country name instead.
        if (rating != null && rating > 0) {
            val match = (rating * 10).toInt().coerceIn(1, 99)
            matchView?.text = getString(R.string.detail_match_format, match)
            matchView?.visibility = View.VISIBLE
            ratingLine?.text = getString(R.string.detail_imdb_format, rating)
        } else {
            matchView?.visibility = View.GONE
            ratingLine?.text = movie.countryName.orEmpty()
        }

        // Takes the first four characters of the date, so "2019-05-01" becomes "2019". The view
        // hides when the date is null or blank.
        val year = movie.releaseDate?.take(4)
        yearView?.text = year.orEmpty()
        yearView?.visibility = if (yearView?.text.isNullOrBlank()) View.GONE else View.VISIBLE
    }

    private fun bindCastAndGenres(movie: Movie) {
        val castView = view?.findViewById<TextView>(R.id.detail_cast)
        val genresView = view?.findViewById<TextView>(R.id.detail_genres)
        // Shows at most the first five cast names. Genres fall back to the studio, and each line
        // hides when its text is blank.
        val castLine = movie.castNames.take(5).joinToString(", ")
        val genreLine = movie.genres.takeIf { it.isNotEmpty() }?.joinToString(", ")
            ?: movie.studio?.takeIf { it.isNotBlank() }.orEmpty()

        if (castLine.isNotBlank()) {
            castView?.text = getString(R.string.detail_cast_format, castLine)
            castView?.visibility = View.VISIBLE
        } else {
            castView?.visibility = View.GONE
        }

        if (genreLine.isNotBlank()) {
            genresView?.text = getString(R.string.detail_genres_format, genreLine)
            genresView?.visibility = View.VISIBLE
        } else {
            genresView?.visibility = View.GONE
        }
    }

    private fun loadDetails(movie: Movie) {
        // Cached details and cached related items are applied synchronously, before any network
        // work. The content column is dimmed only when there was nothing cached to show.
        val cachedDetails = HomeContentManager.peekCachedDetails(movie)
        cachedDetails?.let { cached ->
            currentMovie = cached
            bindMovie(cached)
            HomeContentManager.peekCachedMoreLikeThis(cached)?.let(::applyRelatedItems)
        }
        if (cachedDetails == null) {
            setRefreshingVisual(true)
        }
        // Launched in the view lifecycle scope, so destroying the view cancels it. coroutineScope
        // waits for all three child requests, and a failure in any of them reaches the catch.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val appContext = requireContext().applicationContext
                coroutineScope {
                    loadDetailsBody(this, movie, appContext)
                }
            } catch (e: Exception) {
                // A failed refresh keeps whatever is already on screen.
            } finally {
                // Runs on success, failure or early return alike. It restores full opacity and
                // makes sure a hidden title or logo gets revealed.
                setRefreshingVisual(false)
                finalizeTitleIfNeeded()
            }
        }
    }

    /**
     * All three requests start at once. Details are awaited first; when they are null the method
     * returns, and the history and My List results are never applied, although coroutineScope
     * still waits for them to finish.
     */
    private suspend fun loadDetailsBody(scope: CoroutineScope, movie: Movie, appContext: Context) {
        val detailsDeferred = scope.async { HomeContentManager.fetchDetails(movie) }
        val historyDeferred = scope.async { AuthContentManager.fetchLatestHistory(appContext, movie) }
        val myListDeferred = scope.async { AuthContentManager.isInMyList(appContext, movie) }
        val details = detailsDeferred.await() ?: return
        currentMovie = details
        // Binds before history arrives, so the first label uses the old latestHistory. The block
        // after the awaits corrects the resume-dependent parts.
        bindMovie(details)
        // Related items load in their own coroutine, so the slower history and My List awaits
        // don't delay them.
        loadMoreLikeThis(details)
        latestHistory = historyDeferred.await()
        isInMyList = myListDeferred.await()
        // Skip UI updates if the view is gone or another movie is shown by now
        if (view == null || currentMovie?.subjectId != details.subjectId) return
        playLabel?.setText(playActionLabel(details))
        updateRestartVisibility(details)
        bindMetaRow(details)
        view?.findViewById<TextView>(R.id.detail_my_list_label)?.text =
            if (isInMyList) getString(R.string.detail_remove_my_list) else getString(R.string.detail_add_my_list)
        bindFocusChain(details.isSeries, !details.trailerUrl.isNullOrBlank(), hasContinueProgress(details))
    }

    /**
     * A separate launch, so the details refresh never waits on related items.
     */
    private fun loadMoreLikeThis(movie: Movie) {
        viewLifecycleOwner.lifecycleScope.launch {
            loadMoreLikeThisBody(movie)
        }
    }

    private suspend fun loadMoreLikeThisBody(movie: Movie) {
        val related = HomeContentManager.fetchMoreLikeThis(movie)
        // Applies the results only if the screen still shows the same title, matched by subjectId
        // or by detailPath.
        if (currentMovie?.subjectId == movie.subjectId || currentMovie?.detailPath == movie.detailPath) {
            applyRelatedItems(related)
        }
    }

    private fun loadBackdrop(movie: Movie) {
        // Starts at the first candidate URL from ImageRequests. Without a backdrop view, nothing
        // loads.
        val target = backdropView ?: return
        loadBackdropAt(ImageRequests.backdropCandidates(movie), 0, target)
    }

    // Tries each candidate URL in turn and falls back to the default background.
    private fun loadBackdropAt(urls: List<String>, index: Int, target: ImageView) {
        // Guards the recursive calls that arrive from Glide callbacks after the fragment may have
        // been detached.
        if (!isAdded) return
        if (index >= urls.size) {
            target.setImageResource(R.drawable.default_background)
            return
        }
        val model = ImageRequests.glideModel(urls[index])
        // Skips a candidate that yields no Glide model without making a request.
        if (model == null) {
            loadBackdropAt(urls, index + 1, target)
            return
        }
        Glide.with(this)
            .load(model)
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .listener(object : RequestListener<Drawable> {
                // Returning false lets Glide put the drawable into the view as usual.
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>,
                    dataSource: DataSource,
                    isFirstResource: Boolean,
                ): Boolean = false

                // Returning true tells Glide the failure is handled, so it applies no error
                // drawable. The next candidate is then tried; after the last one, the default
                // background is shown.
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean,
                ): Boolean {
                    loadBackdropAt(urls, index + 1, backdropTarget)
                    return true
                }

                // Inside onLoadFailed the name target is the Glide Target parameter. This getter
                // reaches the enclosing function's ImageView instead.
                private val backdropTarget: ImageView get() = target
            })
            .into(target)
    }

    private fun playActionLabel(movie: Movie): String {
        // Server history wins when it matches this title and is resumable; otherwise the movie's
        // own progress is used.
        val history = latestHistory?.takeIf { it.subjectId == movie.subjectId && it.isResumable }
        val resumeTarget = history ?: movie.takeIf { it.isResumable }
        if (movie.isSeries) {
            if (resumeTarget != null) {
                // A season or episode of 0 or less shows as 1. For example, history with season 0
                // and episode 4 reads as S1 E4.
                val season = resumeTarget.currentSeason.takeIf { it > 0 } ?: 1
                val episode = resumeTarget.currentEpisode.takeIf { it > 0 } ?: 1
                return getString(R.string.detail_continue_season_episode, season, episode)
            }
            // Without progress, the label uses the first listed season, then firstSeason, then 1,
            // always with episode 1.
            val season = movie.seasons.firstOrNull()?.season
                ?: movie.firstSeason
                ?: 1
            return getString(R.string.detail_play_season_episode, season, 1)
        }
        return when {
            resumeTarget != null -> getString(R.string.detail_continue)
            else -> getString(R.string.play_movie)
        }
    }

    private fun playMovie(movie: Movie, restart: Boolean = false) {
        if (movie.isSeries) {
            // For a series resolvePlayTarget is never null, so the (1, 1) fallback only covers a
            // null from it.
            resolvePlayTarget(movie)?.let { (season, episode) ->
                playEpisode(movie, season, episode, restart = restart)
            } ?: playEpisode(movie, 1, 1, restart = restart)
            return
        }

        val directStreamUrl = movie.videoUrl
        // A title that already has a stream URL plays at once, skipping both the sign-in check and
        // resolving.
        if (!directStreamUrl.isNullOrBlank()) {
            startPlayback(forPlayback(movie, restart))
            return
        }

        if (!AuthContentManager.isSignedIn(requireContext())) {
            AuthPrompt.show(requireContext())
            return
        }

        // Another resolve is already running, so this press is ignored.
        if (isLoadingMovie) return
        isLoadingMovie = true
        setPlayBusy(true)

        viewLifecycleOwner.lifecycleScope.launch {
            val result = try {
                if (movie.tmdbId != null) {
                    EnglishSubtitleMatcher.resolveMovieByTmdbId(requireContext(), movie)
                } else {
                    // Looks up by title; the year is null unless the date starts with four digits.
                    val apiTitle = movie.title
                    val year = movie.releaseDate?.take(4)?.toIntOrNull()
                    EnglishSubtitleMatcher.resolveMovie(requireContext(), apiTitle, year, movie)
                }
            } finally {
                isLoadingMovie = false
                setPlayBusy(false)
            }

            // On success, the resolved copy becomes currentMovie, so later labels and restart
            // visibility reflect it.
            result.fold(
                onSuccess = { resolved: Movie ->
                    currentMovie = resolved
                    startPlayback(forPlayback(resolved, restart))
                },
                onFailure = { error: Throwable ->
                    handlePlayableFailure(
                        (error as? EnglishSubtitleMatcher.Unavailable)?.movie ?: movie,
                        error.message ?: getString(R.string.play_movie),
                    )
                },
            )
        }
    }

    private fun playEpisode(movie: Movie, season: Int, episode: Int, restart: Boolean = false) {
        // Episodes always require sign-in, even when a stream URL is already present.
        if (!AuthContentManager.isSignedIn(requireContext())) {
            AuthPrompt.show(requireContext())
            return
        }
        if (isLoadingMovie) return
        isLoadingMovie = true
        setPlayBusy(true)

        viewLifecycleOwner.lifecycleScope.launch {
            val result = try {
                if (movie.tmdbId != null) {
                    EnglishSubtitleMatcher.resolveTvEpisodeByTmdbId(requireContext(), movie, season, episode)
                } else {
                    val apiTitle = movie.title
                    val year = movie.releaseDate?.take(4)?.toIntOrNull()
                    EnglishSubtitleMatcher.resolveTvEpisode(requireContext(), apiTitle, year, season, episode, movie)
                }
            } finally {
                isLoadingMovie = false
                setPlayBusy(false)
            }

            result.fold(
                onSuccess = { resolved: Movie ->
                    currentMovie = resolved
                    startPlayback(forPlayback(resolved, restart, season, episode))
                },
                onFailure = { error: Throwable ->
                    handlePlayableFailure(
                        (error as? EnglishSubtitleMatcher.Unavailable)?.movie ?: movie,
                        error.message ?: getString(R.string.play_movie),
                    )
                },
            )
        }
    }

    private fun playTrailer(movie: Movie) {
        // A known trailer URL plays immediately. Otherwise full details are fetched, and that
        // fetch also refreshes the whole screen and its related items.
        val trailerUrl = movie.trailerUrl?.takeIf { it.isNotBlank() }
        if (trailerUrl != null) {
            startTrailerPlayback(movie, trailerUrl)
            return
        }
        if (isLoadingTrailer) return
        isLoadingTrailer = true
        setPlayBusy(true)
        viewLifecycleOwner.lifecycleScope.launch {
            // The fragment may have been detached between the click and the coroutine starting.
            if (!isAdded) return@launch
            try {
                val trailerMovie = HomeContentManager.fetchDetails(movie)
                // Null details or details without a trailer both end in the same no-trailer toast.
                // The finally block still clears the busy state.
                if (trailerMovie == null) {
                    Toast.makeText(requireContext(), R.string.no_trailer_available, Toast.LENGTH_SHORT).show()
                    return@launch
                }
                currentMovie = trailerMovie
                bindMovie(trailerMovie)
                loadMoreLikeThis(trailerMovie)

                val fetchedUrl = trailerMovie.trailerUrl
                if (fetchedUrl.isNullOrBlank()) {
                    Toast.makeText(requireContext(), R.string.no_trailer_available, Toast.LENGTH_SHORT).show()
                    return@launch
                }
                startTrailerPlayback(trailerMovie, fetchedUrl)
            } finally {
                isLoadingTrailer = false
                setPlayBusy(false)
            }
        }
    }

    private fun startTrailerPlayback(movie: Movie, trailerUrl: String) {
        // YouTube trailers open in TrailerActivity; others go through the normal player with the
        // title's subtitles and seasons cleared.
        if (TrailerUrls.isYouTube(trailerUrl)) {
            val intent = Intent(requireContext(), TrailerActivity::class.java)
            intent.putExtra("trailer_url", trailerUrl)
            intent.putExtra("trailer_title", TitleUtilsKt.displayTitle(movie))
            startActivity(intent)
            return
        }
        // Captions and seasons are emptied so the player treats the trailer as a single video
        // rather than the title's episodes.
        startPlayback(
            movie.copy(
                videoUrl = trailerUrl,
                captions = ArrayList(),
                seasons = ArrayList(),
            ),
        )
    }

    /**
     * Disables and dims the play, restart and trailer buttons together to 70% opacity. The label
     * shows a loading text while busy.
     */
    private fun setPlayBusy(busy: Boolean) {
        playButton?.isEnabled = !busy
        playButton?.alpha = if (busy) 0.7f else 1f
        restartButton?.isEnabled = !busy
        restartButton?.alpha = if (busy) 0.7f else 1f
        trailerButton?.isEnabled = !busy
        trailerButton?.alpha = if (busy) 0.7f else 1f
        if (busy) {
            playLabel?.text = getString(R.string.loading_video)
        } else {
            // When busy ends, the label and restart button are rebuilt from currentMovie, which a
            // successful resolve may have replaced.
            currentMovie?.let {
                playLabel?.text = playActionLabel(it)
                updateRestartVisibility(it)
            }
        }
    }

    private fun startPlayback(movie: Movie) {
        val intent = Intent(requireContext(), PlaybackActivity::class.java)
        intent.putExtra("Movie", movie)
        startActivity(intent)
    }

    /**
     * The adapter reads relatedItems directly, so the list is refilled in place and fully redrawn.
     */
    private fun applyRelatedItems(items: List<Movie>) {
        relatedItems.clear()
        relatedItems.addAll(items)
        relatedGridAdapter?.notifyDataSetChanged()
    }

    private fun setupRelatedGrid(view: RecyclerView?) {
        if (view == null) return
        // The column count comes from a resource, so it can differ per screen configuration.
        val columns = resources.getInteger(R.integer.detail_related_columns)
        view.layoutManager = GridLayoutManager(requireContext(), columns)
        relatedGridAdapter = RelatedGridAdapter()
        view.adapter = relatedGridAdapter
        view.isFocusable = true
    }

    // Activates on click and on D-pad center / Enter key release.
    private fun bindTvActivation(target: View, onActivate: () -> Unit) {
        target.setOnClickListener { onActivate() }
        // Fires only on key release, so one press activates once. Other keys return false so D-pad
        // navigation still reaches the view.
        target.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP &&
                (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
            ) {
                onActivate()
                true
            } else {
                false
            }
        }
    }

    /**
     * Inner so it can read relatedItems and call back into the fragment. It wraps Leanback
     * presenter holders in RecyclerView holders.
     */
    inner class RelatedGridAdapter : RecyclerView.Adapter<RelatedGridAdapter.RelatedViewHolder>() {

        /**
         * One presenter creates and binds every card in the grid.
         */
        private val cardPresenter = ShelfCardPresenter()

        inner class RelatedViewHolder(val presenterHolder: Presenter.ViewHolder) :
            RecyclerView.ViewHolder(presenterHolder.view)

        override fun getItemCount(): Int = relatedItems.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RelatedViewHolder {
            return RelatedViewHolder(cardPresenter.onCreateViewHolder(parent))
        }

        override fun onBindViewHolder(holder: RelatedViewHolder, position: Int) {
            val movie = relatedItems[position]
            cardPresenter.onBindViewHolder(holder.presenterHolder, movie)
            // Listeners are reattached on every bind, so a recycled card opens the movie it now
            // shows.
            bindTvActivation(holder.presenterHolder.view) {
                openRelatedDetail(movie, holder.presenterHolder.view)
            }
        }

        /**
         * Lets the presenter release what it bound before the holder is reused.
         */
        override fun onViewRecycled(holder: RelatedViewHolder) {
            cardPresenter.onUnbindViewHolder(holder.presenterHolder)
        }
    }

    private fun showRelatedPanel() {
        // Does nothing until related items exist, so the panel never opens empty.
        if (relatedItems.isEmpty()) return
        // Slides in from 40 px to the right while fading in over 240 ms.
        relatedPanel?.alpha = 0f
        relatedPanel?.translationX = 40f
        relatedPanel?.visibility = View.VISIBLE
        relatedPanel?.animate()?.alpha(1f)?.translationX(0f)?.setDuration(240)?.start()
        // Sends right-presses from "More like this" into the grid while the panel is open.
        moreLikeThisButton?.nextFocusRightId = R.id.detail_related_grid
        // Posted so focus is requested after layout, when the first card's holder exists.
        relatedGrid?.post {
            relatedGrid?.requestFocus()
            relatedGrid?.findViewHolderForAdapterPosition(0)?.itemView?.requestFocus()
        }
    }

    private fun closeRelatedPanel() {
        // Alpha and translation are reset only after the panel is hidden, so the next show starts
        // from known values.
        relatedPanel?.animate()?.alpha(0f)?.translationX(40f)?.setDuration(180)?.withEndAction {
            relatedPanel?.visibility = View.GONE
            relatedPanel?.alpha = 1f
            relatedPanel?.translationX = 0f
        }?.start()
        // Removes the right-focus link into the now-hidden grid and returns focus to its opener.
        moreLikeThisButton?.nextFocusRightId = View.NO_ID
        moreLikeThisButton?.requestFocus()
    }

    private fun openEpisodePicker() {
        val movie = currentMovie ?: return
        // Only series open the picker. It starts on the resume target, or season 1 episode 1.
        if (!movie.isSeries) return
        val (currentSeason, currentEpisode) = resolvePlayTarget(movie) ?: Pair(1, 1)
        val picker = EpisodePickerFragment.newInstance(movie, currentSeason, currentEpisode)
        // replace keeps at most one picker in the container.
        childFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
            .replace(R.id.detail_overlay_container, picker)
            .commit()
        overlayContainer?.alpha = 0f
        overlayContainer?.visibility = View.VISIBLE
        overlayContainer?.animate()?.alpha(1f)?.setDuration(220)?.start()
    }

    private fun closeEpisodePicker() {
        // The picker fragment is removed if present, while the container fades out over 180 ms and
        // is then hidden.
        val picker = childFragmentManager.findFragmentById(R.id.detail_overlay_container)
        if (picker != null) {
            childFragmentManager.beginTransaction()
                .setCustomAnimations(0, R.anim.fade_out)
                .remove(picker)
                .commit()
        }
        overlayContainer?.animate()?.alpha(0f)?.setDuration(180)?.withEndAction {
            overlayContainer?.visibility = View.GONE
            overlayContainer?.alpha = 1f
        }?.start()
        moreEpisodesButton?.requestFocus()
    }

    override fun onEpisodePickerClosed() {
        closeEpisodePicker()
    }

    override fun onEpisodePicked(season: Int, episode: Int) {
        closeEpisodePicker()
        // Passes restart as true, so a picked episode always starts from the beginning, with no
        // resume position.
        currentMovie?.let { playEpisode(it, season, episode, restart = true) }
    }

    override fun onTrailerPicked() {
        closeEpisodePicker()
        currentMovie?.let { playTrailer(it) }
    }

    /**
     * Adopts the picker's updated metadata when no title is set yet or the subjectId matches. It
     * changes currentMovie without rebinding the view.
     */
    override fun onEpisodeMetadataUpdated(movie: Movie) {
        val currentSubjectId = currentMovie?.subjectId
        if (currentSubjectId != null && currentSubjectId != movie.subjectId) return
        currentMovie = movie
    }

    private fun openRelatedDetail(movie: Movie, card: View?) {
        // Uses the shelf cover, else the first ImageCardView in the card; with neither, the
        // activity starts without a shared-element transition.
        val coverView = card?.findViewById<ImageView>(R.id.shelf_card_cover)
            ?: findCardImageView(card)?.mainImageView
        val intent = Intent(requireContext(), DetailsActivity::class.java)
        intent.putExtra("Movie", movie)
        val bundle = coverView?.let {
            // When there is no cover view, the bundle is null and the activity opens without a
            // shared-element transition.
            ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity(), it, DetailsActivity.SHARED_ELEMENT_NAME)
                .toBundle()
        }
        startActivity(intent, bundle)
    }

    /**
     * Depth-first search that checks the root itself first and returns the first ImageCardView in
     * child order.
     */
    private fun findCardImageView(root: View?): ImageCardView? {
        if (root == null) return null
        if (root is ImageCardView) return root
        if (root is ViewGroup) {
            for (index in 0 until root.childCount) {
                findCardImageView(root.getChildAt(index))?.let { return it }
            }
        }
        return null
    }

    /**
     * Returns null for non-series. For example, history S2 E0 gives (2, 1), history S0 E5 gives
     * (firstSeason, 5), and no usable history gives (firstSeason, 1).
     */
    private fun resolvePlayTarget(movie: Movie): Pair<Int, Int>? {
        if (!movie.isSeries) return null
        val history = latestHistory?.takeIf { it.subjectId == movie.subjectId && it.isResumable }
        val firstSeason = movie.seasons.firstOrNull()?.season ?: movie.firstSeason ?: 1
        return when {
            history != null -> {
                val season = history.currentSeason.takeIf { it > 0 } ?: firstSeason
                val episode = history.currentEpisode.takeIf { it > 0 } ?: 1
                season to episode
            }
            else -> firstSeason to 1
        }
    }

    /**
     * True when matching server history or the movie's own progress is resumable. It decides the
     * restart button, the label and the focus links.
     */
    private fun hasContinueProgress(movie: Movie): Boolean {
        val history = latestHistory?.takeIf { it.subjectId == movie.subjectId && it.isResumable }
        return history != null || movie.isResumable
    }

    private fun updateRestartVisibility(movie: Movie) {
        restartButton?.visibility = if (hasContinueProgress(movie)) View.VISIBLE else View.GONE
    }

    /**
     * Sets explicit D-pad neighbours, because the trailer, episodes and restart buttons may be
     * gone.
     */
    private fun bindFocusChain(
        isSeries: Boolean,
        hasTrailer: Boolean,
        hasContinueProgress: Boolean,
    ) {
        // Down from play lands on the first shown secondary button: trailer, then episodes, then
        // "More like this".
        val firstSecondary = when {
            hasTrailer -> R.id.detail_trailer_button
            isSeries -> R.id.detail_menu_more_episodes
            else -> R.id.detail_menu_more_like_this
        }
        playButton?.nextFocusDownId = firstSecondary
        // Right from play reaches restart only when restart is visible.
        playButton?.nextFocusRightId = if (hasContinueProgress) R.id.detail_restart_button else View.NO_ID
        if (hasContinueProgress) {
            restartButton?.nextFocusLeftId = R.id.detail_play_button
            restartButton?.nextFocusUpId = R.id.detail_play_button
            restartButton?.nextFocusDownId = firstSecondary
        }
        if (hasTrailer) {
            trailerButton?.nextFocusUpId = R.id.detail_play_button
            trailerButton?.nextFocusRightId = if (isSeries) R.id.detail_menu_more_episodes else View.NO_ID
            trailerButton?.nextFocusDownId = R.id.detail_menu_more_like_this
        }
        if (isSeries) {
            moreEpisodesButton?.nextFocusLeftId = if (hasTrailer) R.id.detail_trailer_button else View.NO_ID
            moreEpisodesButton?.nextFocusUpId = R.id.detail_play_button
            moreEpisodesButton?.nextFocusDownId = R.id.detail_menu_more_like_this
            (moreEpisodesButton?.layoutParams as? LinearLayout.LayoutParams)?.let { params ->
                params.marginStart = if (hasTrailer) (10 * resources.displayMetrics.density).toInt() else 0
                moreEpisodesButton?.layoutParams = params
            }
        }
        // Up from the bottom row goes to episodes, then trailer, then play, whichever appears
        // first in that order.
        val primary = when {
            isSeries -> R.id.detail_menu_more_episodes
            hasTrailer -> R.id.detail_trailer_button
            else -> R.id.detail_play_button
        }
        moreLikeThisButton?.nextFocusUpId = primary
        moreLikeThisButton?.nextFocusRightId = R.id.detail_menu_my_list
        view?.findViewById<View>(R.id.detail_menu_my_list)?.nextFocusLeftId = R.id.detail_menu_more_like_this
        view?.findViewById<View>(R.id.detail_menu_my_list)?.nextFocusUpId = primary
    }

    private fun playEnterStagger() {
        // The flag is set before the view check, so a call with no view still uses up the
        // animation.
        if (hasPlayedEnterStagger) return
        hasPlayedEnterStagger = true
        val root = view ?: return
        val targets = listOf(
            R.id.detail_series_badge,
            R.id.detail_logo,
            R.id.detail_title,
            R.id.detail_meta_row,
            R.id.detail_rating_line,
            R.id.detail_description,
            R.id.detail_cast,
            R.id.detail_genres,
            R.id.detail_play_button,
            R.id.detail_secondary_actions,
            R.id.detail_menu_more_like_this,
            R.id.detail_menu_my_list,
        )
        val interpolator = DecelerateInterpolator()
        // Each visible target fades in and rises 18 px over 280 ms, starting 40 ms × its list
        // index. Hidden entries still count, so the play button (index 8) always starts at 320 ms.
        targets.forEachIndexed { index, id ->
            val child = root.findViewById<View>(id) ?: return@forEachIndexed
            if (child.visibility != View.VISIBLE) return@forEachIndexed
            child.alpha = 0f
            child.translationY = 18f
            child.animate()
                .alpha(1f)
                .translationY(0f)
                .setStartDelay(40L * index)
                .setDuration(280)
                .setInterpolator(interpolator)
                .start()
        }
    }

    private fun maybePlayEnterStagger() {
        // Entry point for the logo callback and finalizeTitleIfNeeded. It runs the animation only
        // once, and only while the view exists.
        if (hasPlayedEnterStagger || view == null) return
        playEnterStagger()
    }

    private fun setRefreshingVisual(refreshing: Boolean) {
        isRefreshingDetails = refreshing
        val column = detailContentColumn ?: return
        // Cancels any running fade, so rapid on/off calls settle on the latest alpha: 0.82 while
        // refreshing, 1 after.
        column.animate().cancel()
        column.animate()
            .alpha(if (refreshing) 0.82f else 1f)
            .setDuration(180)
            .start()
    }

    /**
     * Subscription takes precedence over sign-in, and anything else shows the message as a toast.
     */
    private fun handlePlayableFailure(movie: Movie?, message: String) {
        if (movie?.isSubscriptionRequired == true) {
            showSubscriptionRequired(movie.description)
            return
        }
        if (movie?.isSignInRequired == true) {
            AuthPrompt.show(requireContext())
            return
        }
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    private fun showSubscriptionRequired(message: String?) {
        // Both buttons have null listeners, so each only dismisses the dialog. The message is the
        // movie's description, or fixed text when it is null.
        AlertDialog.Builder(requireContext())
            .setTitle("Subscription Required")
            .setMessage(message ?: "Subscribe to keep watching on HDMovo.")
            .setNegativeButton("Cancel", null)
            .setPositiveButton("Subscribe", null)
            .show()
    }

    // Carries resume progress over only when it belongs to the same title (and, for series, the same episode).
    private fun withLatestResume(movie: Movie, season: Int? = null, episode: Int? = null): Movie {
        // Uses matching resumable history, then the movie's own progress. Without either, the
        // movie is returned unchanged.
        val history = latestHistory?.takeIf { it.subjectId == movie.subjectId && it.isResumable }
            ?: movie.takeIf { it.isResumable }
            ?: return movie
        // A null subjectType counts as 1, and type 1 always keeps progress. Other types keep it
        // only when history's season and episode equal the requested ones (or the movie's own).
        // For example, history at S1 E3 while playing S1 E4 returns the movie unchanged.
        if ((movie.subjectType ?: 1) != 1 &&
            (
                history.currentSeason != (season ?: movie.currentSeason) ||
                    history.currentEpisode != (episode ?: movie.currentEpisode)
            )
        ) {
            return movie
        }
        return movie.copy(
            watchProgressSeconds = history.watchProgressSeconds,
            watchDurationSeconds = history.watchDurationSeconds,
            lastWatchedAt = history.lastWatchedAt,
        )
    }

    /**
     * Restart wipes progress and the last-watched time; otherwise the latest matching resume state
     * is applied.
     */
    private fun forPlayback(movie: Movie, restart: Boolean, season: Int? = null, episode: Int? = null): Movie =
        if (restart) movie.copy(watchProgressSeconds = 0, watchDurationSeconds = 0, lastWatchedAt = null)
        else withLatestResume(movie, season, episode)

    private fun updateSecondaryActions(isSeries: Boolean, hasTrailer: Boolean) {
        trailerButton?.visibility = if (hasTrailer) View.VISIBLE else View.GONE
        moreEpisodesButton?.visibility = if (isSeries) View.VISIBLE else View.GONE
        // The container hides when neither a trailer nor an episodes button is shown.
        secondaryActions?.visibility = if (hasTrailer || isSeries) View.VISIBLE else View.GONE
    }

    private fun toggleMyList(movie: Movie) {
        // Changing My List requires sign-in.
        if (!AuthContentManager.isSignedIn(requireContext())) {
            AuthPrompt.show(requireContext())
            return
        }
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // Removes when the title is currently listed and adds otherwise. The flag flips
                // only on a true result, and the rebind then updates the label.
                val success = if (isInMyList) AuthContentManager.removeFromMyList(requireContext(), movie)
                else AuthContentManager.addToMyList(requireContext(), movie)
                if (success) {
                    isInMyList = !isInMyList
                    bindMovie(currentMovie ?: movie)
                } else {
                    // A false result and a thrown exception show the same toast and leave
                    // isInMyList unchanged.
                    Toast.makeText(requireContext(), "My List update failed", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Toast.makeText(requireContext(), "My List update failed", Toast.LENGTH_SHORT).show()
            }
        }
    }

}
