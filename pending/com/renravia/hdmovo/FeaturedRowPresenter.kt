package com.renravia.hdmovo

import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.RowHeaderPresenter
import androidx.leanback.widget.RowPresenter

/** The featured carousel's row: its own header look, no shadow or select dimming, wider card gaps. */
class FeaturedRowPresenter : ListRowPresenter() {
    init {
        headerPresenter = RowHeaderPresenter(R.layout.view_featured_row_header)
        shadowEnabled = false
        selectEffectEnabled = false
    }

    override fun initializeRowViewHolder(holder: RowPresenter.ViewHolder) {
        super.initializeRowViewHolder(holder)
        val grid = (holder as ListRowPresenter.ViewHolder).gridView
        val padding = grid.resources.getDimensionPixelSize(R.dimen.row_horizontal_padding)
        grid.setHorizontalSpacing(grid.resources.getDimensionPixelSize(R.dimen.featured_card_spacing))
        grid.setPadding(padding, 0, padding, 0)
        grid.clipToPadding = false
    }

    override fun isUsingDefaultListSelectEffect(): Boolean = false
}
