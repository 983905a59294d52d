/*
 * Loads the device's qualifying local videos off the calling thread and hands the sorted list to
 * an optional listener. doInBackground fills the list through LocalMediaUtils.loadLocalVideos and
 * reorders it newest-first with sortMediaInfos. onPostExecute then passes the list to the listener
 * given to setLoadListener, so the listener must be set before execute for the result to be
 * delivered.
 */
package com.baidu.nani.record.task;

import android.content.Context;
import android.support.annotation.Nullable;

import com.baidu.nani.R;
import com.baidu.nani.corelib.asyncTask.BdAsyncTask;
import com.baidu.nani.record.local.data.LocalVideoInfo;
import com.baidu.nani.record.util.LocalMediaUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

@SuppressWarnings("all")
public class LocalVideoLoadTask extends BdAsyncTask<Void, Void, List<LocalVideoInfo>> {

    private static long hourInMillis = 60 * 60 * 1000L;
    private SimpleDateFormat hourMinuteSecondFormat;
    private SimpleDateFormat minuteSecondFormat;
    private int thumbnailSize;
    private int thumbnailWidth;
    private Context context;
    private LoadListener listener;

    public LocalVideoLoadTask(Context context) {
        this.context = context;
        // Thumbnail edge length in pixels, read from a dimension resource; the width reuses it, so
        // thumbnails are square.
        thumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.ds220);
        thumbnailWidth = thumbnailSize;
        minuteSecondFormat = new SimpleDateFormat("mm:ss");
        hourMinuteSecondFormat = new SimpleDateFormat("HH:mm:ss");
        TimeZone timeZone = TimeZone.getTimeZone("GMT+8");
        minuteSecondFormat.setTimeZone(timeZone);
        hourMinuteSecondFormat.setTimeZone(timeZone);
    }

    public void setLoadListener(@Nullable LoadListener listener) {
        this.listener = listener;
    }

    @Override
    protected List<LocalVideoInfo> doInBackground(Void... params) {
        List<LocalVideoInfo> data = LocalMediaUtils.loadLocalVideos(context);
        LocalMediaUtils.sortMediaInfos(data);
        return data;
    }

    @Override
    protected void onPostExecute(List<LocalVideoInfo> localVideoInfos) {
        super.onPostExecute(localVideoInfos);
        // With no listener, the loaded list is simply dropped.
        if (listener != null) {
            listener.onLoaded(localVideoInfos);
        }
    }


    public interface LoadListener {

        void onLoaded(List<LocalVideoInfo> data);
    }

}
