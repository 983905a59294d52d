/*
 * Reply of the video post request. PostVideoModel passes this type in its TypeToken, and the
 * public fields are filled by name from the response keys.
 */
package com.baidu.nani.record.model;

import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.baidu.nani.corelib.redpacket.data.TopicRedPacket;
import com.baidu.nani.corelib.springactivity.data.RedPacketInfo;

public class PostVideoResult extends BaseEntityWrapper {

    public String tid;
    public String pid;
    public String video_id;
    public String msg;
    public String pre_msg;
    public TopicRedPacket redpacket_info;
    public RedPacketInfo red_envelope_info;
}
