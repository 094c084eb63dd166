/*
 * Implements l00 by returning the result of one of two grid-item handlers, chosen by kind, using
 * the fragment, movie and view holder captured at construction.
 */
package com.renravia.hdmovo;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.fa0;
import unnamed.l00;

public final class GridItemSupplier implements l00 {
    public final int kind;
    public final Fragment fragment;
    public final Movie movie;
    public final RecyclerView.ViewHolder holder;

    public GridItemSupplier(Fragment fragment, Movie movie, RecyclerView.ViewHolder holder, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.movie = movie;
        this.holder = holder;
    }

    @Override
    public final Object b() {
        Object result;
        // Kind 0 casts to ProfileFragment and an fa0 holder; any other kind casts to
        // VideoDetailsFragment and its RelatedViewHolder, so a mismatched pairing throws
        // ClassCastException only when b() runs.
        switch (kind) {
            case 0:  result = ProfileFragment.ContinueGridAdapterListener.onContinueItemClick((ProfileFragment) fragment, movie, (fa0) holder); break;
            default: result = VideoDetailsFragment.RelatedGridAdapter.forwardOpenRelatedDetail((VideoDetailsFragment) fragment, movie, (VideoDetailsFragment.RelatedGridAdapter.RelatedViewHolder) holder); break;
        }
        return result;
    }
}
