/*
 * Response wrapper for the search endpoints, whose payload carries user and club lists plus a
 * string flag for further pages.
 */
package com.baidu.nani.search.data;

import android.text.TextUtils;

import com.baidu.nani.corelib.entity.result.EntityWrapper;
import com.baidu.nani.corelib.entity.result.IData;

import java.util.List;

public class SearchResult extends EntityWrapper {

    private Data data;

    @Override
    public IData getData() {
        return data;
    }

    public static class Data implements IData {
        public List<SearchAndRecommendResponse> user_list;
        public List<SearchClubInfoData> club_list;
        public String has_more;

        public boolean isHasMore() {
            // Only the exact string "1" counts, so null, empty or any other value such as "true"
            // gives false.
            return !TextUtils.isEmpty(has_more) && "1".equals(has_more);
        }
    }
}
