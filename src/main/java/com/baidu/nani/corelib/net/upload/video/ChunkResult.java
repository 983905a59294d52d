package com.baidu.nani.corelib.net.upload.video;

import org.json.JSONObject;

/**
 * What the server said to one chunk of a video: its error (code 0 is none) and, once the whole
 * video is there, its URL and MD5.
 */
public class ChunkResult {
    public int code;
    public String message;
    public String videoUrl;
    public String videoMd5;

    /**
     * Reads error_code, error_msg and data.video_url/video_md5 of an answer; a body that is no JSON
     * leaves the result as it is.
     */
    public void applyResult(String json) {
        try {
            JSONObject answer = new JSONObject(json);
            code = answer.optInt("error_code", code);
            message = answer.optString("error_msg", message);
            JSONObject data = answer.optJSONObject("data");
            if (data != null) {
                if (!data.optString("video_url").isEmpty()) {
                    videoUrl = data.optString("video_url");
                }
                videoMd5 = data.optString("video_md5", videoMd5);
            }
        } catch (Exception ignored) {
            // not JSON: the HTTP code and message stay
        }
    }
}
