package com.baidu.nani.corelib.widget.recyclerview.loadmore;

/**
 * 声明此类用于自动加载更多的recyclerview中
 */
public interface LoadMoreView {

}
