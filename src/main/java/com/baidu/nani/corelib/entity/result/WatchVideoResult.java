/*
 * Response to the playback-end report; the score arrives as a string, and getData returns null
 * when data is absent.
 */
package com.baidu.nani.corelib.entity.result;

import com.google.gson.annotations.SerializedName;

/**
 * <视频播放结束上报响应>
 */
public class WatchVideoResult extends EntityWrapper {

	public Data data;

	public static final class Data implements IData {
		@SerializedName("watch_video_score")
		public String watch_video_score;
	}

	@Override
	public Data getData() {
		return data;
	}
}
