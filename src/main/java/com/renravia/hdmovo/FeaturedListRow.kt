package com.renravia.hdmovo

import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ObjectAdapter

/** Home's featured carousel; HomeRowPresenterSelector gives it the FeaturedRowPresenter. */
class FeaturedListRow(header: HeaderItem, adapter: ObjectAdapter) : ListRow(header, adapter)
