/*
 * View contract for the combined search, adding the result payload to the loading, empty and error
 * states.
 */
package com.baidu.nani.search.view;

import com.baidu.nani.search.data.SearchResult;

public interface SearchResultView extends SearchStateView {

    void showResult(SearchResult.Data data);

}
