/*
 * Click listener that sends each click, with the clicked view, to one of nine handlers on the AI,
 * episode picker, filter picker and search screens, chosen by kind.
 */
package com.renravia.hdmovo;

import android.view.View;

import unnamed.fa0;

public final class ViewClickDispatcher implements View.OnClickListener {
    /**
     * Selects the handler; every value above 7 reaches the suggestion click in the default branch.
     */
    public final int kind;
    public final Object target;
    public final Object arg;

    public ViewClickDispatcher(Object target, int kind, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void onClick(View v) {
        // Casts follow kind: target is usually the fragment and arg the clicked item, but kind 5
        // takes the option presenter as target, and kind 7 swaps roles, with fa0 as target and the
        // search fragment as arg.
        switch (kind) {
            case 0: AiFragment.KeyboardAdapter.onKeyClick((AiFragment) target, (AiFragment.SearchKey) arg, v); break;
            case 1: AiFragment.PromptAdapter.onPromptClick((AiFragment) target, (String) arg, v); break;
            case 2: AiFragment.RecommendationAdapter.onRecommendationClick((AiFragment) target, (HDMovoAiClient.Recommendation) arg, v); break;
            case 3: EpisodePickerFragment.onEpisodeClick((EpisodePickerFragment) target, (EpisodePickerFragment.EpisodeRowItem) arg, v); break;
            case 4: EpisodePickerFragment.onSeasonClick((EpisodePickerFragment) target, (EpisodePickerFragment.SeasonRowItem) arg, v); break;
            case 5: FilterPickerFragment.FilterOptionPresenter.onOptionClick((FilterPickerFragment.FilterOptionPresenter) target, (FilterPickerFragment.FilterOption) arg, v); break;
            case 6: SearchFragment.KeyboardAdapter.handleKeyClick((SearchFragment) target, (SearchFragment.SearchKey) arg, v); break;
            case 7: SearchFragment.ResultsAdapterListener.openResultOnClick((fa0) target, (SearchFragment) arg, v); break;
            default: SearchFragment.SuggestionAdapter.applySuggestionClick((SearchFragment) target, (String) arg, v); break;
        }
    }
}
