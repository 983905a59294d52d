/*
 * Adapter that fills the clip strip with one video-frame thumbnail per sample time, with a blank
 * placeholder item at each end. loadThumbnailsWithInfo supplies the frame loader and playback
 * speed and builds the list of times. Binding then sizes each item, shows a placeholder drawable
 * and asks the loader for the frame at the time scaled by the speed; attaching a holder seeks the
 * loader to that same scaled time. Item widths are chosen so the strip spans a width proportional
 * to video length, divided by speed and total duration.
 */
package com.baidu.nani.record.editvideo.clip;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.nani.R;
import com.baidu.nani.corelib.data.VideoInfo;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.widget.TbVImageView;
import com.baidu.nani.record.editvideo.clip.processor.ThumbNailLoader;
import com.baidu.nani.record.editvideo.clip.processor.VideoUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ClipVideoThumbNailAdapter
        extends RecyclerView.Adapter<ClipVideoThumbNailAdapter.ClipVideoThumbNailViewHolder> {

    /**
     * Sample times in original video time; the first and last entries are padding for the two
     * placeholder items.
     */
    private ArrayList<Integer> mTimes = new ArrayList<>();
    private ThumbNailLoader mLoader;
    private int mVideoLength;
    private float mSpeed = 1.0f;

    private int mThumbWidth;
    private Drawable mPlaceholder;

    private int mDuration;

    public ClipVideoThumbNailAdapter(Context context, String videoPath, int totalRecordingDuration) {
        // 这里要显示的总长度应该是所有录制片断的时长之和
        mDuration = totalRecordingDuration;
        mPlaceholder =
                new ColorDrawable(ResourceUtil.getColorById(R.color.common_color_10039, context));
        mVideoLength = VideoUtils.getVideoDurationMs(videoPath);
        mThumbWidth = VideoUtils.getFrameItemWidth();
    }

    public void loadThumbnails(ThumbNailLoader loader, float speed) {
        loadThumbnailsWithInfo(loader, speed, null);
    }

    /**
     * Until this runs mTimes is empty, so nothing is bound and the loader used by bind and seekTo
     * is not yet needed.
     */
    public void loadThumbnailsWithInfo(ThumbNailLoader loader, float speed, VideoInfo videoInfo) {
        mLoader = loader;
        mSpeed = speed;
        mTimes.clear();

        mTimes.addAll(VideoUtils.getThumbnailTimes(mVideoLength, getDuration(), 7, videoInfo));

        // The padding zeros at both ends make room for the placeholders, so real thumbnails occupy
        // positions 1 to size minus 2.
        mTimes.add(0, 0);
        mTimes.add(0);

        notifyDataSetChanged();
    }

    @Override
    public ClipVideoThumbNailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_clip_video_thumbnail, parent, false);
        return new ClipVideoThumbNailViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ClipVideoThumbNailViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public void onViewAttachedToWindow(ClipVideoThumbNailViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder != null) {
            // 这里要seek到原始时间
            seekTo((int) (holder.time * mSpeed));
        }
    }

    @Override
    public int getItemCount() {
        return mTimes.size();
    }

    private void seekTo(int time) {
        mLoader.seekTo(time);
    }

    /**
     * Width left for the final real thumbnail once all the others take the standard width; count
     * minus 3 excludes the two placeholders and this item. With a total of 700, a standard width
     * of 100 and seven real thumbnails, it gets 700 - 100 × 6 = 100.
     */
    private int getLastItemWidth() {
        return (getTotalWidth() - VideoUtils.getFrameItemWidth() * (getItemCount() - 3));
    }

    private int getTotalWidth() {
        // Divided in floating point and truncated: frame width 700, video length 10000, speed 2
        // and duration 10000 give a strip 350 wide.
        return (int) (VideoUtils.getFrameWidth() * mVideoLength * 1.0 / mSpeed / getDuration());
    }

    private int getDuration() {
        return mDuration;
    }

    public class ClipVideoThumbNailViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.thumbnail_image)
        TbVImageView mImageView;

        @BindView(R.id.placeholder)
        View mHolder;

        public int time;

        public ClipVideoThumbNailViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(int position) {
            if (position == 0 || position == getItemCount() - 1) {
                mImageView.setVisibility(View.GONE);
                mHolder.setVisibility(View.VISIBLE);
            } else {
                mImageView.setVisibility(View.VISIBLE);
                mHolder.setVisibility(View.GONE);
                // 最后一个item的宽度需要矫正一下
                ViewGroup.LayoutParams params = mImageView.getLayoutParams();
                if (position == getItemCount() - 2) {
                    params.width = getLastItemWidth();
                } else {
                    params.width = mThumbWidth;
                }
                mImageView.setImageDrawable(mPlaceholder);
                // 这里记录的是原始时间
                time = mTimes.get(position);
                // The tag records which scaled time this view now expects; the callback compares
                // against it, so a bitmap for an earlier position that arrives after the holder
                // was rebound is ignored.
                mImageView.setTag((int) (time * mSpeed));
                // Held weakly so a pending load does not keep the view alive after it is
                // discarded.
                WeakReference<TbVImageView> finalImageView = new WeakReference<>(mImageView);
                mLoader.load(
                        (int) (time * mSpeed),
                        (time, bitmap) -> {
                            if (finalImageView != null && finalImageView.get() != null) {
                                Object tag = finalImageView.get().getTag();
                                if (tag instanceof Integer && (int) tag == time) {
                                    finalImageView.get().setImageBitmap(bitmap);
                                }
                            }
                        },
                        false);
            }
        }
    }
}
