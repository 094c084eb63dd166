/*
 * Renders Movie items as featured cards in a Leanback row. Binding fills the title, a
 * bullet-joined metadata line and a Glide-loaded image; unbinding cancels animations and the image
 * load. A focus listener attached to each card at creation applies the shared focus styling. That
 * styling dims and recolors unfocused cards and gives the focused card's image the "hero"
 * transition name.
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

class FeaturedCardPresenter : Presenter() {

    /**
     * Shared by all holders and reloaded on every onCreateViewHolder. It serves as the empty,
     * placeholder and error image.
     */
    private var defaultCardImage: Drawable? = null

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        defaultCardImage = parent.context.getDrawable(R.drawable.movie)
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_featured_card, parent, false)
        view.setOnFocusChangeListener { v, hasFocus ->
            updateFocusState(this, v, hasFocus)
        }
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        val movie = item as Movie
        val root = viewHolder.view
        val image = root.findViewById<ImageView>(R.id.featured_image)
        val title = root.findViewById<TextView>(R.id.featured_title)
        val meta = root.findViewById<TextView>(R.id.featured_meta)

        // Set from the current focus so a recycled card agrees with the focus listener's state.
        image.transitionName = if (root.hasFocus()) "hero" else null
        title.text = TitleUtilsKt.displayTitle(movie)

        val metaText = buildMeta(movie)
        if (metaText.isBlank()) {
            meta.visibility = View.GONE
            meta.text = ""
        } else {
            meta.visibility = View.VISIBLE
            meta.text = metaText
        }

        // Tries the card image first, then the background, treating blank strings as missing. With
        // neither, the default drawable is shown without calling Glide.
        val imageUrl = movie.cardImageUrl?.takeIf { it.isNotBlank() }
            ?: movie.backgroundImageUrl?.takeIf { it.isNotBlank() }

        val rawWidth = root.resources.getDimensionPixelSize(R.dimen.featured_card_width)
        val rawHeight = root.resources.getDimensionPixelSize(R.dimen.featured_card_height)

        if (imageUrl.isNullOrEmpty()) {
            image.setImageDrawable(defaultCardImage)
        } else {
            // Decoded at the card's pixel size. DATA caches only the downloaded source on disk,
            // not the resized result.
            Glide.with(root.context)
                .load(imageUrl)
                .centerCrop()
                .override(rawWidth, rawHeight)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(defaultCardImage)
                .error(defaultCardImage)
                .into(image)
        }

        // Restores focus styling on recycled views, which may keep colors and alpha from an
        // earlier bind.
        applyFocusVisuals(root, root.hasFocus(), animated = false)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        val root = viewHolder.view
        val image = root.findViewById<ImageView>(R.id.featured_image)

        // Clears any scale or alpha left by a running animation before the view is reused.
        root.animate().cancel()
        root.alpha = 1f
        root.scaleX = 1f
        root.scaleY = 1f
        image.transitionName = null

        Glide.with(root.context.applicationContext).clear(image)
        image.setImageDrawable(null)
    }

    private fun buildMeta(movie: Movie): String {
        // For "2019-05-03" this yields "2019"; a prefix that is not four digits drops the year.
        val yearStr = movie.releaseDate
            ?.take(4)
            ?.takeIf { it.length == 4 && it.all(Char::isDigit) }

        // A zero, negative or null rating is left out. 7.84 shows as "IMDb 7.8".
        val ratingStr = movie.rating
            ?.takeIf { it > 0.0 }
            ?.let { "IMDb ${"%.1f".format(it)}" }

        // Example: 5400 seconds gives "1h 30m". 2700 gives "45m", with the hour part dropped.
        val durationStr = movie.durationSeconds
            ?.takeIf { it > 0 }
            ?.let { duration ->
                val hours = duration / 3600
                val minutes = (duration % 3600) / 60
                if (hours > 0) "${hours}h ${minutes}m" else "${minutes}m"
            }

        val studioStr = movie.studio?.takeIf { it.isNotBlank() }

        val parts = listOf(yearStr, ratingStr, durationStr, studioStr)
        // Null parts are skipped, so a year and studio alone give "2019 • Studio". With no parts
        // the result is empty, which hides the meta view.
        return parts.filterNotNull().joinToString(" \u2022 ")
    }

    private fun applyFocusVisuals(
        view: View,
        focused: Boolean,
        animated: Boolean = true
    ) {
        val title = view.findViewById<TextView>(R.id.featured_title)
        val meta = view.findViewById<TextView>(R.id.featured_meta)

        title.setTextColor(
            view.context.getColor(
                if (focused) R.color.text_primary else R.color.text_secondary
            )
        )
        meta.alpha = if (focused) 1f else 0.75f
        view.alpha = if (focused) 1f else UNFOCUSED_ALPHA
    }

    companion object {
        /**
         * Alpha for the whole card when it is unfocused. The metadata line is dimmed to 0.75 on
         * its own.
         */
        private const val UNFOCUSED_ALPHA = 0.78f

        /**
         * Runs on every focus change of a card root. The image lookup is null-safe, but
         * applyFocusVisuals expects the title and meta views to exist.
         */
        private fun updateFocusState(presenter: FeaturedCardPresenter, view: View, hasFocus: Boolean) {
            view.findViewById<ImageView>(R.id.featured_image)?.let { image ->
                image.transitionName = if (hasFocus) "hero" else null
            }
            presenter.applyFocusVisuals(view, hasFocus)
        }
    }
}
