/*
 * Maps the JSON reply of the music page request. The wrapper exposes its data block through
 * getData, and that block carries the paging flag, the music info, the video batch, the share text
 * and a clip start time.
 */
package com.baidu.nani.musicdetail.data;

import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.entity.result.EntityWrapper;
import com.baidu.nani.corelib.entity.result.IData;

import java.util.ArrayList;

public class MusicDetailResult extends EntityWrapper {
    public Data data;

    @Override
    public IData getData() {
        return data;
    }

    public static class Data implements IData {
        /**
         * The page loader reads this string and treats only "1" as more pages remaining.
         */
        public String has_more;
        public CloudMusicResult.MusicTagList.MusicInfo music_info; //this param name is same as music_info in CloudMusicResult, and has the same means
        public ArrayList<VideoItemData> video_list;
        public ShareInfo share_info;
        public ClipInfo clip_info;
    }

    public static class ShareInfo implements IData{
        public String share_title;
        public String share_desc;
        public String share_pic;
        public String share_url;
    }

    public static class ClipInfo implements IData{
        /**
         * The presenter copies this value onto music_info.clip_start_time before the info is
         * shown.
         */
        public long clip_start_time;
    }
}
