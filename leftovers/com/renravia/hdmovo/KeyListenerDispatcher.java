/*
 * Key listener that routes each key event, with its view and key code, to one of three screen key
 * handlers chosen by kind, returning that handler's consumed flag.
 */
package com.renravia.hdmovo;

import android.view.KeyEvent;
import android.view.View;

import unnamed.fa0;

public final class KeyListenerDispatcher implements View.OnKeyListener {
    public final int kind;
    public final Object target;
    public final Object arg;

    public KeyListenerDispatcher(Object target, int kind, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // What target and arg hold depends on kind: for 0 and 1 target is the episode picker, but
        // the default branch casts target to fa0 and arg to SearchFragment.
        switch (kind) {
            case 0: return EpisodePickerFragment.onEpisodeKey((EpisodePickerFragment) target, (EpisodePickerFragment.EpisodeRowItem) arg, v, keyCode, event);
            case 1: return EpisodePickerFragment.onSeasonKey((EpisodePickerFragment) target, (EpisodePickerFragment.SeasonRowItem) arg, v, keyCode, event);
            default: return SearchFragment.ResultsAdapterListener.handleResultKey((fa0) target, (SearchFragment) arg, v, keyCode, event);
        }
    }
}
