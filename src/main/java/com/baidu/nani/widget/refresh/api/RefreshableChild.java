package com.baidu.nani.widget.refresh.api;

/**
 * A paged content inside a refresh layout: the layout pulls to refresh only at the first page and
 * loads more only past the last.
 */
public interface RefreshableChild {

    boolean isAtFirstPage();

    boolean isAtLastPage();

    boolean hasNextPage();
}
