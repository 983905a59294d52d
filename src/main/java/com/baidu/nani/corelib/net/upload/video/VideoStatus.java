package com.baidu.nani.corelib.net.upload.video;

import org.json.JSONObject;

/**
 * Where an upload stands after a chunk: which chunk the server took and whether the video is whole.
 */
public class VideoStatus {
    public String uploadId;
    public int chunkNo;
    public boolean finished;

    public void parse(String json) {
        try {
            JSONObject data = new JSONObject(json).optJSONObject("data");
            if (data != null) {
                uploadId = data.optString("upload_id");
                chunkNo = data.optInt("chunk_no");
                finished = !data.optString("video_url").isEmpty();
            }
        } catch (Exception ignored) {
            // not JSON: nothing known
        }
    }
}
