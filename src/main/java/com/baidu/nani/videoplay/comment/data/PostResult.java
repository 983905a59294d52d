/*
 * Models the comment-list response: getData exposes the parsed Data payload, and adapteData copies
 * the payload-level can_del_post value onto every non-null post in both top_agree_post and list.
 * After that, each item can be asked about delete permission on its own. The presenter calls
 * adapteData before handing any posts to the view, and a null Data or empty lists are simply
 * skipped.
 */
package com.baidu.nani.videoplay.comment.data;

import com.baidu.nani.corelib.data.PostItemData;
import com.baidu.nani.corelib.entity.result.EntityWrapper;
import com.baidu.nani.corelib.entity.result.IData;
import com.baidu.nani.corelib.util.ListUtils;

import java.util.List;

public class PostResult extends EntityWrapper {
    public Data data;

    @Override
    public Data getData() {
        return this.data;
    }

    public static void adapteData(Data data) {
        if (data != null) {
            if (!ListUtils.isListEmpty(data.top_agree_post)) {
                for (PostItemData post : data.top_agree_post) {
                    if (post != null) {
                        post.setCanDelPost(data.can_del_post);
                    }
                }
            }
            if (!ListUtils.isListEmpty(data.list)) {
                for (PostItemData post2 : data.list) {
                    if (post2 != null) {
                        post2.setCanDelPost(data.can_del_post);
                    }
                }
            }
        }
    }

    public static class Data implements IData {
        public int can_del_post;
        public int has_more;
        public List<PostItemData> list;
        public long post_num;
        public List<PostItemData> top_agree_post;
    }
}
