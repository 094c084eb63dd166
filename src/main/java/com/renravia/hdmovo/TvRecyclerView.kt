package com.renravia.hdmovo

import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

private const val TV_SCROLL_STEP_DIVISOR = 4

/**
 * Tunes focus handling, view caching and item prefetch of this [RecyclerView] for D-pad navigation on TV.
 */
fun RecyclerView.configureForTvDpadScroll(scrollStepDivisor: Int = TV_SCROLL_STEP_DIVISOR) {
    // The list itself never takes focus; its children are offered focus first.
    isFocusable = false
    descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
    // Assumes adapter content changes never change the RecyclerView's own size.
    setHasFixedSize(true)
    setItemViewCacheSize(32)
    when (val lm = layoutManager) {
        is GridLayoutManager -> {
            lm.isItemPrefetchEnabled = true
            // With 5 spans and the default divisor 4, 20 items are prefetched.
            lm.initialPrefetchItemCount = lm.spanCount * scrollStepDivisor
        }
        is LinearLayoutManager -> {
            lm.isItemPrefetchEnabled = true
            // With the default divisor 4, 8 items are prefetched.
            lm.initialPrefetchItemCount = scrollStepDivisor * 2
        }
    }
}

/**
 * Flat grid in a vertical [RecyclerView]: grid layout, [GridSpacingItemDecoration] and [configureForTvDpadScroll].
 */
fun RecyclerView.configureForTvGrid(spanCount: Int, spacingPx: Int, scrollStepDivisor: Int = 3) {
    layoutManager = GridLayoutManager(context, spanCount)
    // Clears earlier decorations so repeated calls do not stack spacing.
    while (itemDecorationCount > 0) {
        removeItemDecorationAt(0)
    }
    addItemDecoration(GridSpacingItemDecoration(spanCount, spacingPx))
    configureForTvDpadScroll(scrollStepDivisor = scrollStepDivisor)
    clipChildren = true
    clipToPadding = true
    overScrollMode = View.OVER_SCROLL_NEVER
    isHorizontalScrollBarEnabled = false
}

/** Configures a leanback [VerticalGridView] for D-pad navigation on TV. */
fun VerticalGridView.configureForTvVerticalGrid(numColumns: Int, itemSpacingPx: Int, scrollStepDivisor: Int = TV_SCROLL_STEP_DIVISOR) {
    setNumColumns(numColumns)
    setHorizontalSpacing(itemSpacingPx)
    setItemSpacing(itemSpacingPx)
    clipChildren = false
    clipToPadding = false
    isHorizontalScrollBarEnabled = false
    isHorizontalFadingEdgeEnabled = false
    isFocusable = false
    descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
    setHasFixedSize(true)
    setItemViewCacheSize(32)
    // With no edge exceptions and the keyline at 0px and 0%, the focused row aligns to the top of
    // the window.
    setWindowAlignment(BaseGridView.WINDOW_ALIGN_NO_EDGE)
    setWindowAlignmentOffset(0)
    setWindowAlignmentOffsetPercent(0f)
    setItemAlignmentOffsetWithPadding(true)
    (layoutManager as? GridLayoutManager)?.let { glm ->
        glm.isItemPrefetchEnabled = true
        glm.initialPrefetchItemCount = numColumns * scrollStepDivisor
    }
}

/** Adapter position for current focus inside a flat [RecyclerView] (e.g. [configureForTvGrid]). */
fun RecyclerView.focusedAdapterPosition(): Int {
    val focus = findFocus() ?: return RecyclerView.NO_POSITION
    val child = findContainingItemView(focus) ?: return RecyclerView.NO_POSITION
    val holder = getChildViewHolder(child) ?: return RecyclerView.NO_POSITION
    // Can still be NO_POSITION while the holder's adapter position is pending.
    return holder.bindingAdapterPosition
}

/**
 * Captures the first visible item position (and its top offset) in this RecyclerView.
 */
fun RecyclerView.captureScrollAnchor(): RecyclerScrollAnchor? {
    val lm = layoutManager ?: return null
    val topPos = when (lm) {
        is GridLayoutManager -> lm.findFirstVisibleItemPosition()
        is LinearLayoutManager -> lm.findFirstVisibleItemPosition()
        else -> RecyclerView.NO_POSITION
    }

    if (topPos != RecyclerView.NO_POSITION) {
        val view = lm.findViewByPosition(topPos)
        // Offset falls back to 0 when the view for that position is not laid out.
        val offset = view?.top ?: 0
        return RecyclerScrollAnchor(topPos, offset)
    }
    return null
}

/**
 * Restores scroll position based on previously captured anchor.
 */
fun RecyclerView.restoreScrollAnchor(anchor: RecyclerScrollAnchor?) {
    // A null anchor or a negative position leaves the current scroll untouched.
    if (anchor == null || anchor.position < 0) return
    when (val lm = layoutManager) {
        is GridLayoutManager -> {
            lm.scrollToPositionWithOffset(anchor.position, anchor.offset)
        }
        is LinearLayoutManager -> {
            lm.scrollToPositionWithOffset(anchor.position, anchor.offset)
        }
    }
}
