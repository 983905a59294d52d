/*
 * Plain data entry for one user in search or recommend results; the card views read its public
 * fields directly.
 */
package com.baidu.nani.search.data;

import com.baidu.nani.corelib.entity.result.IData;

public class SearchAndRecommendResponse implements IData {
    public String is_followed;
    public String headpic;
    public String portrait;
    public String extra;
    public String name_show;
    /**
     * Values for type; the cards compare type only with TYPE_RECOMMEND, to pick the smaller layout
     * and to skip ID highlighting.
     */
    public static final int TYPE_RECOMMEND = 0;
    public static final int TYPE_NANI = 1;
    public static final int TYPE_TIEBA = 2;

    public int type;
    public String user_id;
    public String nani_id;
    public String user_name;

    public int fans_num;
    public int follow_num;
    public String intro;

    public int video_num;
}
