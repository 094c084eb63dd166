package com.renravia.hdmovo

import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ObjectAdapter

/** Home's continue-watching row; HomeRowPresenterSelector gives it the ContinueWatchingRowPresenter. */
class ContinueWatchingListRow(header: HeaderItem, adapter: ObjectAdapter) : ListRow(header, adapter)
