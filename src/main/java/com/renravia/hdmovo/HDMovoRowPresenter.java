/*
 * Presents leanback list rows with the shadow and the select effect turned off. After the
 * superclass builds each row's view holder, the row's HorizontalGridView gets horizontal spacing
 * and left and right padding from dimension resources, with child clipping disabled.
 */
package com.renravia.hdmovo;

import androidx.leanback.widget.HorizontalGridView;

import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowPresenter;

/**
 * {@link ListRowPresenter} with shadow and select effect disabled; the row's
 * HorizontalGridView gets fixed horizontal spacing and padding.
 */
public final class HDMovoRowPresenter extends ListRowPresenter {

    public HDMovoRowPresenter() {
        setShadowEnabled(false);
        setSelectEffectEnabled(false);
    }

    @Override
    public void initializeRowViewHolder(RowPresenter.ViewHolder vh) {
        super.initializeRowViewHolder(vh);
        // For a holder that is not a ListRowPresenter.ViewHolder, the superclass setup still runs
        // but the grid is left unchanged.
        ListRowPresenter.ViewHolder rvh = vh instanceof ListRowPresenter.ViewHolder ? (ListRowPresenter.ViewHolder) vh : null;
        if (rvh == null) return;
        int spacing = rvh.view.getResources().getDimensionPixelSize(R.dimen.card_row_spacing);
        HorizontalGridView grid = rvh.getGridView();
        // With clipping off, children may draw outside the grid's bounds and into its padding
        // instead of being cut at the edges.
        grid.setClipChildren(false);
        grid.setClipToPadding(false);
        grid.setHorizontalSpacing(spacing);
        int hPad = grid.getResources().getDimensionPixelSize(R.dimen.row_horizontal_padding);
        // Replaces any existing padding: the same value goes on the left and right, and top and
        // bottom become zero.
        grid.setPadding(hPad, 0, hPad, 0);
    }

    @Override
    public boolean isUsingDefaultListSelectEffect() { return false; }
}
