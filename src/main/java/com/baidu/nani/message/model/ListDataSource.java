package com.baidu.nani.message.model;

import java.lang.reflect.Type;

/**
 * 列表数据的源，消息列表的URL/类型/消息游标KEY各不相同
 */
public interface ListDataSource<DATA> {

    /**
     * 消息列表的URL
     *
     * @return 消息列表的URL
     */
    String getUrl();

    /**
     * 用来表示消息游标的KEY
     *
     * @return 用来表示消息游标的KEY
     */
    String getCursorKey();

    /**
     * 消息列表的类型
     *
     * @return 消息列表的类型
     */
    Type getResultType();

    /**
     * 处理数据
     *
     * @param data 原始数据
     * @param isFirstPage 是否第一页
     * @return 解析结果
     */
    ParseResult parseResult(DATA data, boolean isFirstPage);

    /**
     * Outcome of parsing one page: whether items arrived, whether the list was empty, and the
     * next-page cursor.
     */
    final class ParseResult {
        boolean hasData;
        boolean isEmpty;
        String lastMsgId;
    }
}
