/*
 * Focus listener that hands each view's focus change, unchanged, to EpisodeAdapter's static focus
 * handler.
 */
package com.renravia.hdmovo;

import android.view.View;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        EpisodePickerFragment.EpisodeAdapter.onItemFocusChange(v, hasFocus);
    }
}
