/*
 * Shows a two-list episode picker for a Movie passed in through newInstance, whose arguments
 * onCreate reads to choose the starting season and episode. Each list is a RecyclerView whose
 * adapter reads the fragment's seasons and episodes fields. Choosing a season replaces the episode
 * rows and starts enrichSeason in the view's lifecycle scope. Each activation, by click or by
 * releasing D-pad center or Enter, calls back into the parent through Host. The view references
 * are dropped in onDestroyView, so any rebinding after that changes the data only.
 */
package com.renravia.hdmovo

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import kotlinx.coroutines.launch

/**
 * Seasons on the left, the chosen season's episodes on the right, shown over the details screen.
 * Picks go to the parent fragment, which implements [Host].
 */
class EpisodePickerFragment : Fragment() {

    interface Host {
        fun onEpisodePickerClosed()
        /**
         * season and episode are numbers, not list positions; the season is whichever one is
         * selected when the row is activated.
         */
        fun onEpisodePicked(season: Int, episode: Int)
        fun onTrailerPicked()
        fun onEpisodeMetadataUpdated(movie: Movie)
    }

    lateinit var movie: Movie
    var selectedSeason: MovieSeason? = null
    /**
     * Used only to choose which episode row gets focus first; defaults to 1.
     */
    private var currentEpisode = 1
    /**
     * Sorted copy of the seasons that SeasonAdapter positions index into.
     */
    private var seasons: List<MovieSeason> = emptyList()
    /**
     * The rows of the selected season, sorted by episode number; EpisodeAdapter indexes it
     * directly.
     */
    private var episodes: List<MovieEpisode> = emptyList()
    /**
     * Nulled in onDestroyView, so bindSeasons and submitEpisodeRows called after that update the
     * lists without notifying any adapter.
     */
    private var seasonList: RecyclerView? = null
    private var episodeList: RecyclerView? = null

    /**
     * Read on each use, so it is null, and every pick is ignored, while the parent fragment is
     * missing or does not implement Host.
     */
    private val host: Host? get() = parentFragment as? Host

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        movie = args.getSerializable(ARG_MOVIE) as Movie
        currentEpisode = args.getInt(ARG_EPISODE, 1)
        val season = args.getInt(ARG_SEASON, 1)
        // A season number not in the list falls back to the first entry of movie.seasons, e.g.
        // season 5 of a three-season show; with no seasons it stays null.
        selectedSeason = movie.seasons.firstOrNull { it.season == season } ?: movie.seasons.firstOrNull()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_episode_picker, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.episode_picker_title).text = TitleUtilsKt.displayTitle(movie)
        seasonList = view.findViewById<RecyclerView>(R.id.episode_picker_seasons).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = SeasonAdapter()
        }
        episodeList = view.findViewById<RecyclerView>(R.id.episode_picker_episodes).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = EpisodeAdapter()
        }
        bindSeasons(movie)
        // Without a selected season the episode list stays empty and no enrichment runs.
        selectedSeason?.let { selectSeason(it) }
        // Focus starts on the current episode once the rows are laid out.
        episodeList?.post {
            // An episode number not in the rows gives -1, which becomes 0, so the first row takes
            // focus; if that row is not bound yet, no holder is found and focus stays where it
            // was.
            val index = episodes.indexOfFirst { it.episode == currentEpisode }.coerceAtLeast(0)
            episodeList?.findViewHolderForAdapterPosition(index)?.itemView?.requestFocus()
        }
    }

    override fun onDestroyView() {
        seasonList = null
        episodeList = null
        super.onDestroyView()
    }

    fun bindSeasons(movie: Movie) {
        // Every season row is rebound; stable ids let RecyclerView keep focus on the same season.
        seasons = movie.seasons.sortedWith(EpisodeSelectorComparator())
        seasonList?.adapter?.notifyDataSetChanged()
    }

    /**
     * Replaces the episode rows wholesale: a season with no episodes and episodeCount 8 lists
     * episodes 1 to 8, and a count of 0 still lists episode 1.
     */
    fun submitEpisodeRows(movie: Movie, season: MovieSeason) {
        // A season without loaded episodes lists numbered episodes up to its count.
        episodes = season.episodes.takeIf { it.isNotEmpty() }?.sortedBy { it.episode }
            ?: (1..season.episodeCount.coerceAtLeast(1)).map { MovieEpisode(it) }
        // view is null after onDestroyView, so the header is then left unchanged.
        view?.findViewById<TextView>(R.id.episode_picker_season_header)?.text =
            getString(R.string.detail_season_format, season.season)
        episodeList?.adapter?.notifyDataSetChanged()
    }

    /**
     * Must run while the view exists, because the launch below uses viewLifecycleOwner, whose
     * scope is cancelled when the view is destroyed.
     */
    private fun selectSeason(season: MovieSeason) {
        selectedSeason = season
        submitEpisodeRows(movie, season)
        // Names, overviews and stills of the season are fetched when the rows have none.
        viewLifecycleOwner.lifecycleScope.launch { enrichSeason(movie, season) }
    }

    // Activates on click and on D-pad center / Enter key release.
    private fun bindTvActivation(target: View, onActivate: () -> Unit) {
        target.setOnClickListener { onActivate() }
        // Returns true only for the release of center or Enter, so the press falls through while
        // the view's own key-up click is skipped, and one release activates once.
        target.setOnKeyListener { _, keyCode, event ->
            val activate = event.action == KeyEvent.ACTION_UP &&
                (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
            if (activate) onActivate()
            activate
        }
    }

    /**
     * Read on every call, so the trailer row follows the movie's trailerUrl whenever the adapter
     * is next counted.
     */
    private fun hasTrailer() = !movie.trailerUrl.isNullOrBlank()

    inner class SeasonAdapter : RecyclerView.Adapter<SeasonAdapter.Holder>() {
        // Stable ids keep the focused row in place when the rows are bound again.
        init { setHasStableIds(true) }

        // The trailer row, at position seasons.size, has no season and gets NO_ID.
        override fun getItemId(position: Int) = seasons.getOrNull(position)?.season?.toLong() ?: RecyclerView.NO_ID

        // The trailer, when there is one, is the last row under the seasons.
        override fun getItemCount() = seasons.size + if (hasTrailer()) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_season_picker_row, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // A null here is the trailer row, e.g. position 3 when there are three seasons.
            val season = seasons.getOrNull(position)
            if (season == null) {
                holder.title.setText(R.string.detail_trailers_more)
                holder.count.text = ""
                bindTvActivation(holder.itemView) { host?.onTrailerPicked() }
                return
            }
            holder.title.text = getString(R.string.detail_season_format, season.season)
            // Exactly 1 uses the singular string; any other count, 0 included, goes through the
            // format.
            holder.count.text = if (season.episodeCount == 1) getString(R.string.detail_episode_count_single)
            else getString(R.string.detail_episode_count_format, season.episodeCount)
            holder.itemView.isSelected = season.season == selectedSeason?.season
            bindTvActivation(holder.itemView) {
                selectSeason(season)
                // Rebinds every row so the highlight moves from the old season to the new one.
                notifyDataSetChanged()
            }
        }

        inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val title: TextView = itemView.findViewById(R.id.season_row_title)
            val count: TextView = itemView.findViewById(R.id.season_row_count)
        }
    }

    inner class EpisodeAdapter : RecyclerView.Adapter<EpisodeAdapter.Holder>() {
        init { setHasStableIds(true) }

        /**
         * Episode numbers serve as stable ids, so they must be unique within the season.
         */
        override fun getItemId(position: Int) = episodes[position].episode.toLong()

        override fun getItemCount() = episodes.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_episode_picker_row, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val episode = episodes[position]
            holder.badge.text = getString(R.string.detail_episode_badge_format, episode.episode)
            holder.title.text = episode.name?.takeIf { it.isNotBlank() }
                ?: getString(R.string.detail_episode_title_format, episode.episode)
            holder.description.text = episode.overview.orEmpty()
            // The same drawable shows while the still loads and when stillUrl is null;
            // Glide.with(this) ties each load to the fragment's lifecycle.
            val still = requireContext().getDrawable(R.drawable.movie)
            Glide.with(this@EpisodePickerFragment).load(episode.stillUrl).placeholder(still).fallback(still)
                .centerCrop().into(holder.thumb)
            bindTvActivation(holder.itemView) {
                // The season is read when the row is activated, not when it was bound; with none
                // selected the pick is dropped.
                val season = selectedSeason?.season ?: return@bindTvActivation
                host?.onEpisodePicked(season, episode.episode)
            }
        }

        inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val thumb: ImageView = itemView.findViewById(R.id.episode_row_thumb)
            val badge: TextView = itemView.findViewById(R.id.episode_row_badge)
            val title: TextView = itemView.findViewById(R.id.episode_row_title)
            val description: TextView = itemView.findViewById(R.id.episode_row_description)
        }
    }

    companion object {
        private const val ARG_MOVIE = "movie"
        private const val ARG_SEASON = "season"
        private const val ARG_EPISODE = "episode"

        /**
         * The fragment's only source of arguments; onCreate calls requireArguments and fails
         * without them.
         */
        fun newInstance(movie: Movie, currentSeason: Int, currentEpisode: Int) = EpisodePickerFragment().apply {
            arguments = Bundle().apply {
                putSerializable(ARG_MOVIE, movie)
                putInt(ARG_SEASON, currentSeason)
                putInt(ARG_EPISODE, currentEpisode)
            }
        }
    }
}
