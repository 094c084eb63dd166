/*
 * Styles a leanback card row: init swaps in a header view from headerLayout and turns off shadows
 * and select dimming, and each row's grid gets the cardSpacing gap and equal side padding.
 */
package com.renravia.hdmovo

import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.RowHeaderPresenter
import androidx.leanback.widget.RowPresenter

/** The featured carousel's row: its own header look, no shadow or select dimming, its card gaps. */
open class FeaturedRowPresenter(
    headerLayout: Int = R.layout.view_featured_row_header,
    private val cardSpacing: Int = R.dimen.featured_card_spacing,
) : ListRowPresenter() {
    init {
        headerPresenter = RowHeaderPresenter(headerLayout)
        shadowEnabled = false
        selectEffectEnabled = false
    }

    override fun initializeRowViewHolder(holder: RowPresenter.ViewHolder) {
        super.initializeRowViewHolder(holder)
        val grid = (holder as ListRowPresenter.ViewHolder).gridView
        val padding = grid.resources.getDimensionPixelSize(R.dimen.row_horizontal_padding)
        grid.setHorizontalSpacing(grid.resources.getDimensionPixelSize(cardSpacing))
        grid.setPadding(padding, 0, padding, 0)
        // Lets cards draw into the side padding while scrolling instead of being cut off at its
        // edge.
        grid.clipToPadding = false
    }

    override fun isUsingDefaultListSelectEffect(): Boolean = false
}
