package com.renravia.hdmovo

/** The continue-watching row: the featured row's presenter with its own header look and card gaps. */
class ContinueWatchingRowPresenter :
    FeaturedRowPresenter(R.layout.view_continue_row_header, R.dimen.continue_card_spacing)
