package com.renravia.hdmovo;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Even gaps between cells in a {@code spanCount} grid. */
public final class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;

    public GridSpacingItemDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // -1 means the view has no holder or no adapter position; such views get no offsets.
        int pos = parent.getChildViewHolder(view) != null
                ? parent.getChildViewHolder(view).getAbsoluteAdapterPosition() : -1;
        if (pos == -1) return;
        int column = pos % spanCount;
        // With spanCount 3 and spacing 30, the columns get left/right offsets of 0/20, 10/10 and
        // 20/0. Every cell loses 20 pixels, so all widths match. spanCount must be above 0.
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        // every row after the first gets the spacing as top offset
        if (pos >= spanCount) {
            outRect.top = spacing;
        }
    }
}
