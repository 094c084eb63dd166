/*
 * Leanback presenter that turns a Movie into a resume card: onCreateViewHolder inflates the layout
 * and wires focus handling, onBindViewHolder fills the title, progress text, cover image and
 * progress-bar fill width, and onUnbindViewHolder resets scale, alpha, transition name and the
 * Glide request so a recycled view starts neutral. Focus changes and binding both go through
 * applyFocusVisuals, and only a focused card's cover carries the shared-element transition name.
 */
package com.renravia.hdmovo

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide

import androidx.leanback.widget.Presenter
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

/**
 * Renders a [Movie] as a continue-watching card: cover, title, progress label and a
 * progress bar whose fill width follows watchProgressSeconds / watchDurationSeconds.
 */
class ContinueCardPresenter : Presenter() {

    /**
     * Shared by every holder from this presenter; used as the Glide placeholder and error image
     * and when a movie has no cover URL.
     */
    private var defaultCardImage: Drawable? = null

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        // Reloaded on each holder creation, overwriting the shared field.
        defaultCardImage = parent.context.getDrawable(R.drawable.movie)
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_continue_card, parent, false)
        view.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            val img = v.findViewById<ImageView>(R.id.continue_card_cover)
            // Only the focused card's cover holds the shared-element name, so the details
            // transition can find a single matching view.
            img?.transitionName = if (hasFocus) DetailsActivity.SHARED_ELEMENT_NAME else null
            applyFocusVisuals(v, hasFocus)
        }
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        val movie = item as Movie
        val view = viewHolder.view
        val img = view.findViewById<ImageView>(R.id.continue_card_cover)
        val title = view.findViewById<TextView>(R.id.continue_card_title)
        val progressLabel = view.findViewById<TextView>(R.id.continue_card_progress)
        val progressFill = view.findViewById<View>(R.id.continue_progress_fill)
        val progressTrack = view.findViewById<View>(R.id.continue_progress_track)

        title.text = TitleUtilsKt.displayTitle(movie)
        progressLabel.text = formatProgress(movie)

        // Recomputed on bind because a recycled view may already hold focus.
        img.transitionName = if (view.hasFocus()) DetailsActivity.SHARED_ELEMENT_NAME else null
        val res = view.resources
        val coverW = res.getDimensionPixelSize(R.dimen.continue_card_cover_width)
        val coverH = res.getDimensionPixelSize(R.dimen.continue_card_height)
        val cardUrl = movie.cardImageUrl
        // A null or blank URL skips Glide and shows the default drawable directly.
        if (cardUrl.isNullOrBlank().not()) {
            Glide.with(view.context)
                .load(cardUrl)
                .centerCrop()
                .override(coverW, coverH)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(defaultCardImage)
                .error(defaultCardImage)
                .into(img)
        } else {
            img.setImageDrawable(defaultCardImage)
        }

        // Missing duration falls back to twice the progress, e.g. progress 300 with duration 0
        // gives 600 and a fraction of 0.5; coerceAtLeast(1) keeps the divisor nonzero when
        // progress is also 0.
        val duration = movie.watchDurationSeconds.takeIf { it > 0 } ?: (movie.watchProgressSeconds * 2).coerceAtLeast(1)
        // With no progress the bar still shows a 4% sliver instead of being empty.
        val progressFraction = if (movie.watchProgressSeconds > 0) {
            (movie.watchProgressSeconds.toFloat() / duration).coerceIn(0f, 1f)
        } else 0.04f
        // Defer width calculation to the next layout pass: progressTrack.width is 0
        // during onBindViewHolder (not yet laid out).
        progressTrack.post {
            // Falls back to the measured width if the track has not been laid out when the
            // runnable runs.
            val trackW = if (progressTrack.width > 0) progressTrack.width else progressTrack.measuredWidth
            val fillPx = (trackW * progressFraction).toInt()
            val minPx = res.getDimensionPixelSize(R.dimen.card_progress_height)
            // The fill never gets narrower than the bar's height, so tiny fractions still show a
            // visible square.
            val widthPx = if (fillPx < minPx) minPx else fillPx
            val lp = progressFill.layoutParams
            lp.width = widthPx
            progressFill.layoutParams = lp
            progressFill.requestLayout()
        }

        // animate = false so a recycled card snaps to its focus state without replaying the scale
        // animation.
        applyFocusVisuals(view, view.hasFocus(), animate = false)
    }

    /**
     * For example 750 s watched of 2700 s gives "12m / 45m"; a series at season 1 episode 3
     * prefixes "S1 E3  ·  ".
     */
    private fun formatProgress(movie: Movie): String {
        val minutes = movie.watchProgressSeconds / 60
        val durationMinutes = movie.watchDurationSeconds.takeIf { it > 0 }?.let { it / 60 }
        // A null subjectType counts as 1, so such items get no season/episode prefix.
        val seLabel = if ((movie.subjectType ?: 1) != 1 && movie.currentEpisode > 0) {
            "S${movie.currentSeason} E${movie.currentEpisode}  ·  "
        } else ""
        // Durations under 60 s give 0 minutes and drop to the minutes-only branch; with nothing to
        // show the label becomes the bare "S E" text or "Resume".
        return when {
            durationMinutes != null && durationMinutes > 0 -> "$seLabel${minutes}m / ${durationMinutes}m"
            minutes > 0 -> "$seLabel${minutes}m"
            else -> seLabel.trim(' ', '·').ifBlank { "Resume" }
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        val view = viewHolder.view
        val img = view.findViewById<ImageView>(R.id.continue_card_cover)
        // Stops any running focus animation before the scale and alpha are reset.
        view.animate().cancel()
        view.scaleX = 1f
        view.scaleY = 1f
        view.alpha = 1f
        img.transitionName = null
        // Clears the pending or loaded request so a late result cannot land in a view rebound to
        // another movie.
        Glide.with(view.context.applicationContext).clear(img)
        img.setImageDrawable(null)
    }

    /**
     * Scales and fades the card to reflect focus; animated unless [animate] is false.
     */
    private fun applyFocusVisuals(view: View, hasFocus: Boolean, animate: Boolean = true) {
        // Focused cards grow 3% and are fully opaque; unfocused ones sit at 85% alpha.
        val scale = if (hasFocus) 1.03f else 1f
        val alpha = if (hasFocus) 1.0f else 0.85f
        view.animate().cancel()
        if (animate) {
            view.animate()
                .scaleX(scale).scaleY(scale).alpha(alpha)
                .setDuration(140L)
                .start()
        } else {
            view.scaleX = scale
            view.scaleY = scale
            view.alpha = alpha
        }
    }
}
