package com.sellarel.widget.viewpager;

/**
 * A pager adapter that gives each page a pair of titles (a large one over a small one) for
 * {@link TabPageDuplicateIndicator}.
 */
public interface PageTitleProvider {

    TabPageDuplicateIndicator.PageTitle getTitle(int position);
}
