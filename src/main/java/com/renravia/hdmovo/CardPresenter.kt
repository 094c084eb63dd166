/*
 * Builds and binds Leanback ImageCardView cards for Movie items. Each card is sized for one of
 * three cases: a live item, a category grid cell, or a default row card. It then gets its cover
 * from Glide, its text styling and a watch-progress bar. onCreateViewHolder creates the card and
 * attaches a focus listener that calls applyFocusVisuals. onBindViewHolder sets size, title,
 * content text, image, progress and focus look, and onUnbindViewHolder undoes each of these so a
 * recycled card starts clean. defaultCardImage is set only in onCreateViewHolder, so binding
 * relies on a holder having been created first.
 */
package com.renravia.hdmovo

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.BaseCardView
import androidx.leanback.widget.ImageCardView
import androidx.leanback.widget.Presenter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

/**
 * forCategoryGrid switches to column-based sizing and turns off focus scaling and dimming.
 * gridColumnCount overrides the resource column count, and useLandscapeAspect picks 16:9 over 2:3
 * in the grid. showCardInfo false hides the title and info field, and alwaysShowCardInfo keeps the
 * info visible without activation.
 */
class CardPresenter(
    private val forCategoryGrid: Boolean = false,
    private val gridColumnCount: Int? = null,
    private val useLandscapeAspect: Boolean = false,
    private val showCardInfo: Boolean = true,
    private val alwaysShowCardInfo: Boolean = false
) : Presenter() {

    /**
     * Reloaded on every onCreateViewHolder and shared by all cards this presenter binds, as both
     * Glide placeholder and fallback.
     */
    private var defaultCardImage: Drawable? = null

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        defaultCardImage = parent.context.getDrawable(R.drawable.movie)
        val cardView = ImageCardView(parent.context).apply {
            isFocusable = true
            isFocusableInTouchMode = true
        }

        cardView.isFocusable = true
        cardView.isFocusableInTouchMode = true

        // The info area shows only while the card is activated.
        cardView.setInfoVisibility(BaseCardView.CARD_REGION_VISIBLE_ACTIVATED)

        cardView.setBackgroundColor(Color.TRANSPARENT)
        cardView.setInfoAreaBackgroundColor(Color.TRANSPARENT)
        // Here v is the card itself, so findImageCardView returns it at once; focus changes
        // animate, unlike the calls made while binding.
        cardView.setOnFocusChangeListener { v, hasFocus ->
            findImageCardView(v)?.let { applyFocusVisuals(it, hasFocus) }
        }
        return ViewHolder(cardView)
    }

    /**
     * Depth-first: returns the view if it is an ImageCardView, else the first match among
     * descendants in child order, or null when none exists.
     */
    private fun findImageCardView(view: View): ImageCardView? {
        if (view is ImageCardView) return view
        if (view is ViewGroup) {
            for (index in 0 until view.childCount) {
                val child = view.getChildAt(index)
                val imageCardView = findImageCardView(child)
                if (imageCardView != null) return imageCardView
            }
        }
        return null
    }

    /**
     * Focused gives ring foreground, scale 1.04 (1 in a grid), alpha 1 and elevation 12. Unfocused
     * gives no ring, scale 1, alpha 0.78 (1 in a grid) and elevation 0. Elevation is always set at
     * once, never animated.
     */
    private fun applyFocusVisuals(cardView: ImageCardView, focused: Boolean, animate: Boolean = true) {
        val ring = if (focused) cardView.context.getDrawable(R.drawable.card_image_focus_ring) else null
        cardView.mainImageView?.foreground = ring
        val targetScale = if (focused && !forCategoryGrid) FOCUS_SCALE else 1f
        val targetAlpha = if (focused || forCategoryGrid) 1f else UNFOCUSED_ALPHA
        val targetElevation = if (focused) 12f else 0f

        // Cancelling first keeps an earlier 160 ms animation, such as a quick focus-in before
        // focus-out, from overwriting the new targets.
        cardView.animate().cancel()
        if (animate) {
            cardView.animate()
                .scaleX(targetScale)
                .scaleY(targetScale)
                .alpha(targetAlpha)
                .setDuration(160L)
                .start()
        } else {
            cardView.scaleX = targetScale
            cardView.scaleY = targetScale
            cardView.alpha = targetAlpha
        }
        cardView.elevation = targetElevation
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        val movie = item as Movie
        val view = viewHolder.view
        val cardView = findImageCardView(view) ?: return
        // Live sizing never applies in a grid, so live items there get column sizes.
        val isLiveItem = (movie.isLiveStream || movie.isLiveSearchAction) && !forCategoryGrid

        val resources = cardView.context.resources
        val cardWidth: Int
        val cardHeight: Int
        // px and py are the pixel sizes later applied to the image view and passed to Glide; every
        // branch assigns them.
        val px: Int
        val py: Int
        
        if (isLiveItem) {
            // At density 2.0, 260 x 146 dp becomes 520 x 292 px.
            px = (LIVE_CARD_WIDTH * resources.displayMetrics.density).toInt()
            py = (LIVE_CARD_HEIGHT * resources.displayMetrics.density).toInt()
            cardWidth = LIVE_CARD_WIDTH
            cardHeight = LIVE_CARD_HEIGHT
        } else if (forCategoryGrid) {
            val columnCount = gridColumnCount ?: resources.getInteger(R.integer.category_grid_columns)
            val density = resources.displayMetrics.density
            val cardGap = resources.getDimensionPixelSize(R.dimen.category_card_spacing)
            val gridParent = (view.parent as? View)
            // The parent's width is 0 before its first layout, so the fallback is screen width
            // minus the row padding on both sides.
            val availableWidth = gridParent?.width?.takeIf { it > 0 }
                ?: (resources.displayMetrics.widthPixels - (resources.getDimension(R.dimen.row_horizontal_padding).toInt() * 2))
            // Example: 1800 px available, 5 columns, 20 px gap gives (1800 - 4 * 20) / 5 = 344 px
            // per column; the width never drops below 1.
            val columnWidth = ((availableWidth - (cardGap * (columnCount - 1).coerceAtLeast(0))) / columnCount).coerceAtLeast(1)
            // For 344 px columns: landscape 344 * 9 / 16 = 193, portrait 344 * 3 / 2 = 516.
            py = if (useLandscapeAspect) (columnWidth * 9) / 16 else (columnWidth * 3) / 2
            px = columnWidth

            // Rounds to the nearest dp: 516 px at density 2.0 gives 258.5, truncated to 258.
            cardHeight = (py / density + 0.5f).toInt()
            cardWidth = (px / density + 0.5f).toInt()
        } else {
            cardWidth = toDp(resources.getDimension(R.dimen.card_width), resources)
            cardHeight = toDp(resources.getDimension(R.dimen.card_height), resources)
            px = resources.getDimensionPixelSize(R.dimen.card_width)
            py = resources.getDimensionPixelSize(R.dimen.card_height)
        }

        // With info hidden the title is cleared rather than left from an earlier bind.
        cardView.setTitleText(if (showCardInfo) TitleUtilsKt.displayTitle(movie) else null)
        if (showCardInfo) {
            cardView.setInfoVisibility(
                if (alwaysShowCardInfo) BaseCardView.CARD_REGION_VISIBLE_ALWAYS else BaseCardView.CARD_REGION_VISIBLE_ACTIVATED
            )
            // Visibility is set in both branches because a recycled card may keep the other state.
            cardView.findViewById<ViewGroup>(androidx.leanback.R.id.info_field)?.visibility = View.VISIBLE
        } else {
            cardView.findViewById<ViewGroup>(androidx.leanback.R.id.info_field)?.visibility = View.GONE
        }

        // The order decides precedence: an auth or live-search action shows its description even
        // with watch progress. A live stream shows the badge, plus the studio when it is not
        // blank. Other items show progress only when it is above zero.
        val contentText = when {
            movie.isAuthAction -> movie.description
            movie.isLiveSearchAction -> movie.description
            movie.isLiveStream -> {
                val studio = movie.studio?.takeIf { !it.isNullOrBlank() }
                val badge = spacedBadge("LIVE")
                if (studio != null) "$badge  ·  $studio" else badge
            }
            movie.watchProgressSeconds > 0 -> formatProgress(movie)
            else -> null
        }
        cardView.setContentText(contentText)

        val layoutParams = cardView.mainImageView.layoutParams
        layoutParams.width = px
        layoutParams.height = py
        cardView.mainImageView.layoutParams = layoutParams
        val cardLayoutParams = cardView.layoutParams
        // The card's params are replaced only when missing or of another width; the height is
        // always wrap content.
        if (cardLayoutParams == null || cardLayoutParams.width != px) {
            cardView.layoutParams = (cardLayoutParams ?: ViewGroup.LayoutParams(px, ViewGroup.LayoutParams.WRAP_CONTENT)).apply {
                width = px
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }

        cardView.setBadgeImage(null)

        val coverUrl = movie.cardImageUrl
        // DATA caches the fetched source bytes. override(px, py) decodes at card size, and
        // defaultCardImage covers both loading and failure.
        if (coverUrl != null) {
            Glide.with(view.context)
                .load(coverUrl)
                .centerCrop()
                .override(px, py)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(defaultCardImage)
                .error(defaultCardImage)
                .into(cardView.mainImageView!!)
        } else {
            cardView.setMainImage(defaultCardImage)
        }

        styleCardText(cardView)
        bindContinueProgress(cardView, movie)
        // Applied without animation so a rebound card shows its current state at once. The posted
        // call repeats it after pending focus changes settle.
        val stillFocused = view.hasFocus() || cardView.hasFocus()
        applyFocusVisuals(cardView, stillFocused, animate = false)
        cardView.post { applyFocusVisuals(cardView, cardView.hasFocus(), animate = false) }
    }

    /**
     * "LIVE" becomes L, I, V, E joined by hair spaces (U+200A).
     */
    private fun spacedBadge(label: String): String =
        label.toCharArray().joinToString("\u200A")

    /**
     * Track and fill are added once to the image's parent and found by id on later binds. When
     * progress should not show they are hidden, not removed.
     */
    private fun bindContinueProgress(cardView: ImageCardView, movie: Movie) {
        val mainImage = cardView.mainImageView ?: return
        val parent = mainImage.parent as? ViewGroup ?: return
        val existingTrack = parent.findViewById<View>(R.id.card_progress_track)
        val existingFill = parent.findViewById<View>(R.id.card_progress_fill)
        val shouldShow = movie.watchProgressSeconds > 0 &&
            !movie.isLiveStream &&
            !movie.isLiveSearchAction &&
            !movie.isAuthAction

        if (!shouldShow) {
            existingTrack?.visibility = View.GONE
            existingFill?.visibility = View.GONE
            return
        }

        val progressHeight = cardView.resources.getDimensionPixelSize(R.dimen.card_progress_height)
        val track = existingTrack ?: View(cardView.context).apply {
            id = R.id.card_progress_track
            background = context.getDrawable(R.drawable.card_progress_track)
            parent.addView(this, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                progressHeight,
                Gravity.BOTTOM
            ))
        }
        val fill = existingFill ?: View(cardView.context).apply {
            id = R.id.card_progress_fill
            background = context.getDrawable(R.drawable.card_progress_fill)
            parent.addView(this, FrameLayout.LayoutParams(
                0,
                progressHeight,
                Gravity.START or Gravity.BOTTOM
            ))
        }
        track.visibility = View.VISIBLE
        fill.visibility = View.VISIBLE

        // Without a known duration the total is twice the progress, so the bar shows half. With a
        // duration, 600 s of 2400 s gives 0.25.
        val total = movie.watchDurationSeconds.takeIf { it > 0 } ?: (movie.watchProgressSeconds * 2)
        val fraction = (movie.watchProgressSeconds.toFloat() / total.toFloat()).coerceIn(0f, 1f)
        // Posted so the track has a measured width; if it is still 0 the parent's width is used.
        fill.post {
            val trackWidth = track.width.takeIf { it > 0 } ?: parent.width
            val fillWidth = (trackWidth * fraction).toInt()
            (fill.layoutParams as FrameLayout.LayoutParams).apply {
                // The fill is at least as wide as it is tall, so tiny progress still shows: 300 px
                // * 0.01 = 3 px becomes 4 px with a 4 px bar.
                width = if (fillWidth < progressHeight) progressHeight else fillWidth
                height = progressHeight
                gravity = Gravity.START or Gravity.BOTTOM
            }.also { fill.layoutParams = it }
            fill.requestLayout()
        }
    }

    private fun formatProgress(movie: Movie): String {
        // Minutes truncate: 150 s is 2m, 5400 s is 90m, giving for example "S2 E3  |  2m / 90m".
        val watchedMin = movie.watchProgressSeconds / 60
        val totalMin = movie.watchDurationSeconds.takeIf { it > 0 }?.let { it / 60 }
        // A null subjectType counts as 1. The episode label appears only for other types with an
        // episode above 0.
        val episodeLabel = if (movie.subjectType ?: 1 != 1 && movie.currentEpisode > 0) {
            "S${movie.currentSeason} E${movie.currentEpisode}  |  "
        } else {
            ""
        }
        return if (totalMin != null && totalMin > 0) {
            "${episodeLabel}${watchedMin}m / ${totalMin}m"
        } else {
            "${episodeLabel}${watchedMin}m"
        }
    }

    /**
     * Title gets up to 2 lines and content 1 line, both ellipsized at the end. Sizes come from
     * grid or default dimens in pixels, and the info field's right padding is set to its left
     * padding.
     */
    private fun styleCardText(cardView: ImageCardView) {
        val resources = cardView.context.resources
        cardView.findViewById<TextView>(androidx.leanback.R.id.title_text)?.apply {
            setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, resources.getDimension(if (forCategoryGrid) R.dimen.category_card_title_text_size else R.dimen.card_title_text_size))
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
        }
        cardView.findViewById<TextView>(androidx.leanback.R.id.content_text)?.apply {
            setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, resources.getDimension(if (forCategoryGrid) R.dimen.category_card_content_text_size else R.dimen.card_content_text_size))
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }
        cardView.findViewById<ViewGroup>(androidx.leanback.R.id.info_field)?.apply {
            setPadding(paddingLeft, resources.getDimensionPixelSize(R.dimen.card_info_padding_top), paddingLeft, 0)
        }
    }

    /**
     * Resets everything that binding and focus change set, and clears the Glide request so a late
     * load cannot land on a recycled card.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        val cardView = findImageCardView(viewHolder.view) ?: return
        cardView.animate().cancel()
        cardView.scaleX = 1f
        cardView.scaleY = 1f
        cardView.alpha = 1f
        cardView.elevation = 0f
        cardView.mainImageView?.foreground = null
        (cardView.mainImageView?.parent as? ViewGroup)?.let { parent ->
            parent.findViewById<View>(R.id.card_progress_track)?.visibility = View.GONE
            parent.findViewById<View>(R.id.card_progress_fill)?.visibility = View.GONE
        }
        cardView.mainImageView?.let { imageView ->
            Glide.with(viewHolder.view.context.applicationContext).clear(imageView)
        }
        cardView.setBadgeImage(null)
        cardView.setMainImage(null)
    }

    companion object {
        /**
         * Live card size in dp, roughly 16:9.
         */
        private const val LIVE_CARD_WIDTH = 260
        private const val LIVE_CARD_HEIGHT = 146
        private const val FOCUS_SCALE = 1.04f
        private const val UNFOCUSED_ALPHA = 0.78f

        /**
         * Rounds pixels to the nearest dp: 300 px at density 2.0 gives 150.
         */
        private fun toDp(valueInPx: Float, resources: Resources): Int {
            val density = resources.displayMetrics.density
            return (valueInPx / density + 0.5f).toInt()
        }
    }
}
