package com.renravia.hdmovo;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

/**
 * Routes each home adapter row to its row presenter:
 *  - row is a [FeaturedListRow] -> [FeaturedRowPresenter]
 *  - row is a [ContinueWatchingListRow] -> [ContinueWatchingRowPresenter]
 *  - everything else -> [HDMovoRowPresenter]
 */
public final class HomeRowPresenterSelector extends PresenterSelector {
    private final FeaturedRowPresenter featuredPresenter = new FeaturedRowPresenter();
    private final ContinueWatchingRowPresenter continueWatchingPresenter = new ContinueWatchingRowPresenter();
    private final HDMovoRowPresenter standardPresenter = new HDMovoRowPresenter();

    @Override
    public Presenter getPresenter(Object item) {
        // The checks run in order, so a row matching both types gets the featured presenter.
        if (item instanceof FeaturedListRow) {
            return featuredPresenter;
        }
        if (item instanceof ContinueWatchingListRow) {
            return continueWatchingPresenter;
        }
        return standardPresenter;
    }

    @Override
    public Presenter[] getPresenters() {
        // This must list every presenter getPresenter can return, as the same instances, since
        // they are shared across all rows.
        return new Presenter[]{featuredPresenter, continueWatchingPresenter, standardPresenter};
    }
}
