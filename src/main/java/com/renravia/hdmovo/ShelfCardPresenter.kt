package com.renravia.hdmovo

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * A shelf card for a [Movie]: cover, title and, for live streams, the LIVE badge. Action cards
 * (live search, subscription, sign-in) have no cover and show the placeholder above their title.
 */
class ShelfCardPresenter : Presenter() {

    private var defaultCardImage: Drawable? = null

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        // The placeholder, error and fallback image of every card.
        defaultCardImage = parent.context.getDrawable(R.drawable.movie)
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_shelf_card, parent, false)
        view.setOnFocusChangeListener { v, hasFocus ->
            // Only the focused card carries the shared-element name for the details transition.
            v.findViewById<ImageView>(R.id.shelf_card_cover).transitionName =
                if (hasFocus) DetailsActivity.SHARED_ELEMENT_NAME else null
        }
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        val movie = item as Movie
        val view = viewHolder.view
        val cover = view.findViewById<ImageView>(R.id.shelf_card_cover)
        view.findViewById<TextView>(R.id.shelf_card_title).text = TitleUtilsKt.displayTitle(movie)
        view.findViewById<View>(R.id.shelf_card_live_badge).visibility =
            if (movie.isLiveStream) View.VISIBLE else View.GONE
        cover.transitionName = if (view.hasFocus()) DetailsActivity.SHARED_ELEMENT_NAME else null
        Glide.with(view.context)
            .load(movie.cardImageUrl?.takeIf { it.isNotBlank() } ?: movie.backgroundImageUrl)
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .placeholder(defaultCardImage)
            .error(defaultCardImage)
            .fallback(defaultCardImage)
            .into(cover)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        val cover = viewHolder.view.findViewById<ImageView>(R.id.shelf_card_cover)
        // A late image load must not land in a card already rebound to another movie.
        Glide.with(viewHolder.view.context.applicationContext).clear(cover)
        cover.setImageDrawable(null)
    }
}
