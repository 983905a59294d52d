/*
 * Response wrapper whose getData returns a payload holding one list of user entries, in the same
 * entry shape that search results use.
 */
package com.baidu.nani.search.data;

import com.baidu.nani.corelib.entity.result.EntityWrapper;
import com.baidu.nani.corelib.entity.result.IData;

import java.util.List;

public class RecommendResult extends EntityWrapper {

    private Data data;

    @Override
    public IData getData() {
        return data;
    }

    public static class Data implements IData {
        /**
         * Can be null when the response carries no list, since nothing here fills it.
         */
        public List<SearchAndRecommendResponse> list;
    }
}
