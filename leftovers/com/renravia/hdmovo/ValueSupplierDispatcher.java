/*
 * Implements l00's b() by calling one of five activation handlers on the AI or search fragment,
 * chosen by kind, and returning that handler's result.
 */
package com.renravia.hdmovo;

import androidx.fragment.app.Fragment;

import unnamed.l00;

public final class ValueSupplierDispatcher implements l00 {
    public final int kind;
    public final Fragment fragment;
    public final Object arg;

    public ValueSupplierDispatcher(Fragment fragment, Object arg, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.arg = arg;
    }

    @Override
    public final Object b() {
        Object result;
        // Kinds 0 to 2 cast the fragment to AiFragment and the rest to SearchFragment; arg must
        // match the type its branch casts to, or b() throws ClassCastException.
        switch (kind) {
            case 0:  result = AiFragment.KeyboardAdapter.onKeyActivate((AiFragment) fragment, (AiFragment.SearchKey) arg); break;
            case 1:  result = AiFragment.PromptAdapter.onPromptActivate((AiFragment) fragment, (String) arg); break;
            case 2:  result = AiFragment.RecommendationAdapter.onRecommendationActivate((AiFragment) fragment, (HDMovoAiClient.Recommendation) arg); break;
            case 3:  result = SearchFragment.KeyboardAdapter.handleKeyUnit((SearchFragment) fragment, (SearchFragment.SearchKey) arg); break;
            default: result = SearchFragment.SuggestionAdapter.applySuggestionUnit((SearchFragment) fragment, (String) arg); break;
        }
        return result;
    }
}
