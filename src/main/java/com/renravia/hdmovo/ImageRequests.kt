/*
 * Picks which image URL to show for a movie and loads images through Glide with a fixed User-Agent
 * header. Every URL is trimmed and blanks are dropped, then preferImageUrl picks the first URL
 * outside the posters path. displayLogoUrl rejects SVG logos and caps TMDB sizes, and glideModel
 * wraps the URL in a GlideUrl. bindTitleLogo loads that model into a logo view, swaps visibility
 * with a text title view, and calls onResolved once the outcome is known.
 */
package com.renravia.hdmovo

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Image URL selection and Glide loading helpers.
 */
object ImageRequests {
    private const val USER_AGENT = "StreamTV"

    /** Preferred image first, then the card and background URLs, without duplicates. */
    fun backdropCandidates(movie: Movie): List<String> {
        // The preferred URL always repeats one of the other two, so distinct keeps only its first
        // occurrence; e.g. background " b " and card "c" give ["b", "c"].
        return listOfNotNull(
            preferImageUrl(movie.backgroundImageUrl, movie.cardImageUrl),
            movie.cardImageUrl?.trim()?.takeIf { it.isNotEmpty() },
            movie.backgroundImageUrl?.trim()?.takeIf { it.isNotEmpty() },
        ).distinct()
    }

    fun glideModel(imageUrl: String?): Any? {
        // Null, empty or whitespace-only input yields null, which callers treat as nothing to
        // load.
        val url = imageUrl?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        // setHeader replaces any existing User-Agent header.
        return GlideUrl(url, LazyHeaders.Builder().setHeader("User-Agent", USER_AGENT).build())
    }

    fun displayLogoUrl(logoUrl: String?): String? {
        val url = logoUrl?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        // SVG logos are rejected, so bindTitleLogo falls back to the text title for them.
        if (url.endsWith(".svg", ignoreCase = true)) return null
        // Cap TMDB image sizes at w500.
        return TMDB_SIZE.replace(url) {
            val size = it.groupValues[2]
            // drop(1) strips the leading w, so "original" gives no number and is matched by name
            // instead; e.g. w780 becomes w500 while w300 is kept.
            val width = size.drop(1).toIntOrNull()
            val cappedSize =
                if (size.equals("original", ignoreCase = true) || (width != null && width > 500)) "w500" else size
            it.groupValues[1] + cappedSize + it.groupValues[3]
        }
    }

    fun bindTitleLogo(
        fragment: Fragment,
        logoUrl: String?,
        logoView: ImageView?,
        titleView: View?,
        onResolved: (() -> Unit)? = null,
    ) {
        // Without a logo view, the title is shown and the callback fires at once.
        if (logoView == null) {
            titleView?.visibility = View.VISIBLE
            onResolved?.invoke()
            return
        }
        // With no usable URL, the logo is hidden and the title shown; return leaves bindTitleLogo
        // from inside run.
        val model =
            glideModel(displayLogoUrl(logoUrl))
                ?: run {
                    logoView.visibility = View.GONE
                    titleView?.visibility = View.VISIBLE
                    onResolved?.invoke()
                    return
                }
        val density = logoView.resources.displayMetrics.density
        // Non-positive sizes fall back to fixed dp values; e.g. a wrap_content height (-2) at
        // density 2.0 gives 144 pixels.
        val logoHeight =
            logoView.layoutParams.height
                .takeIf { it > 0 }
                ?: (72 * density).toInt()
        val logoWidth =
            logoView.maxWidth
                .takeIf { it > 0 }
                ?: (280 * density).toInt()
        titleView?.visibility = View.GONE
        // INVISIBLE keeps the logo's layout space while loading, and the title stays hidden until
        // a listener callback decides.
        logoView.visibility = View.INVISIBLE
        // Any earlier request bound to this view is cleared before the new load starts.
        Glide.with(fragment)
            .clear(logoView)
        Glide.with(fragment)
            .load(model)
            .override(logoWidth, logoHeight)
            .fitCenter()
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .listener(
                object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean,
                    ): Boolean {
                        logoView.visibility = View.GONE
                        titleView?.visibility = View.VISIBLE
                        onResolved?.invoke()
                        // Returning true marks the failure as handled, so Glide sets no error
                        // drawable on the view.
                        return true
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>,
                        dataSource: DataSource,
                        isFirstResource: Boolean,
                    ): Boolean {
                        logoView.visibility = View.VISIBLE
                        titleView?.visibility = View.GONE
                        onResolved?.invoke()
                        // Returning false lets Glide still put the drawable into logoView.
                        return false
                    }
                },
            )
            .into(logoView)
    }

    fun preferImageUrl(vararg candidates: String?): String? {
        val urls =
            candidates
                .mapNotNull { it?.trim()?.takeIf { s -> s.isNotEmpty() } }
                .distinct()
        if (urls.isEmpty()) return null
        // If every candidate contains the posters path, the first URL is returned anyway.
        return urls.firstOrNull { !it.contains("cdn.streamtv.example/media/posters", ignoreCase = true) }
            ?: urls.first()
    }

    /**
     * Group 1 is the base path, group 2 the size segment and group 3 the following slash;
     * displayLogoUrl rebuilds the URL from them.
     */
    private val TMDB_SIZE =
        Regex("(https?://image\\.tmdb\\.org/t/p/)(original|w\\d+)(/)")
}
