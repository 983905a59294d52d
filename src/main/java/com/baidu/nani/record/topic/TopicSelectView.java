/*
 * Callbacks through which topic loading hands a page of results, or an error, to the screen.
 */
package com.baidu.nani.record.topic;

public interface TopicSelectView {
    void showTopicList(TopicListResult.Data result, boolean isFirstPage);

    void showError(boolean isFirstPage, String errorNo, String errMsg);
}
