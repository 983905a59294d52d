/*
 * Response model for the newest-messages request. data carries the page of message items and the
 * total count, and the fields are filled by name from the JSON response. getMsgType turns the text
 * type into a number.
 */
package com.baidu.nani.corelib.pullMsg;

import com.baidu.nani.corelib.entity.result.EntityWrapper;
import com.baidu.nani.corelib.entity.result.IData;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.List;

public class PullMessageResult extends EntityWrapper {
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public static class Data implements IData {
        public List<MessageItem> msg_list;
        /**
         * Any value above zero makes MessagePoller flag and announce new messages.
         */
        public int total_num;
    }

    public static class MessageItem implements IData {
        /**
         * The last item's sid is stored and sent back as the next poll's sid.
         */
        public String sid;
        public String op_time;
        public String msg_content;
        public String op_uname;
        public String video_cover;
        public String point_score;
        public String msg_type;
        public String msg_id;
        public String relation_id;
        public String op_uid;
        public String op_portrait;
        public String thread_id;
        public String msg_title;
        public String jump_url;

        /**
         * Returns -1 when msg_type is null or not a whole number, because parseInt throws and the
         * exception is caught.
         */
        public int getMsgType() {
            int type;
            try {
                type = Integer.parseInt(msg_type);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                type = -1;
            }
            return type;
        }
    }
}
