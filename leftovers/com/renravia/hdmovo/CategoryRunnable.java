/*
 * Runnable that calls one of two static CategoryBrowseFragment helpers, chosen by kind, passing
 * the stored fragment.
 */
package com.renravia.hdmovo;

public final class CategoryRunnable implements Runnable {
    public final int kind;
    public final CategoryBrowseFragment fragment;

    public CategoryRunnable(CategoryBrowseFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Only kind 0 prefetches; every other value falls to the default branch and calls
        // ensureBuffer.
        switch (kind) {
            case 0:  CategoryBrowseFragment.KeyInterceptListener.prefetchContent(fragment); break;
            default: CategoryBrowseFragment$loadNextPage$1.ensureBuffer(fragment); break;
        }
    }
}
