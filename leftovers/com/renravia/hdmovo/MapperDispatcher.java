/*
 * Implements n00's a(Object) as a one-argument mapper chosen by kind: kinds 0 and 1 pass an sn0 to
 * HomeContentManager helpers, any other kind passes a Movie to movieLabel.
 */
package com.renravia.hdmovo;

import unnamed.n00;
import unnamed.sn0;

public final class MapperDispatcher implements n00 {
    public final int kind;

    public MapperDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object a(Object arg) {
        Object result;
        switch (kind) {
            case 0: result = HomeContentManager$fetchMoreLikeThis$2.formatQueryPair((sn0) arg); break;
            case 1: result = HomeContentManager$fetchSearchSuggestions$2.toQueryParam((sn0) arg); break;
            default: result = MyListFragment$reload$1.movieLabel((Movie) arg); break;
        }
        return result;
    }
}
