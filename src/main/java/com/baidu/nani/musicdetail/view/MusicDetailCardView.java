/*
 * Shows one video card: a thumbnail, the author's avatar and name, a formatted like count and, on
 * the first tab, a rank badge for the top three. The tab-type constructor inflates the layout,
 * binds its views through ButterKnife and sizes the card. bindData then stores the list and the
 * position that a tap on the thumbnail needs. On a tap, the list is put in HomeCacheManager, and
 * its key, the index, a source tag and the thumbnail's screen bounds are sent to the video route.
 */
package com.baidu.nani.musicdetail.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.NumberUtils;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.corelib.widget.TbVImageView;
import com.baidu.nani.foundation.preload.PreloadManager;
import com.baidu.nani.home.model.HomeCacheManager;

import java.util.ArrayList;

public class MusicDetailCardView extends RelativeLayout {

    @BindView(R.id.video_image)
    TbVImageView mVideoImage;

    @BindView(R.id.user_avatar)
    HeadImageView mUserAvatar;

    @BindView(R.id.user_name)
    TextView mUserName;

    @BindView(R.id.praise_num)
    TextView mPraiseNum;

    @BindView(R.id.user_layout)
    RelativeLayout mUserLayout;

    @BindView(R.id.activity_layout_example)
    TextView mExampleTv;

    @BindView(R.id.activity_rank_tv)
    TextView mRankTv;

    private VideoItemData video;
    private int type;   //0 默认展示tab页， 1 展示最新tab页
    private int position; //点击的位置
    private ArrayList<VideoItemData> videos;


    /**
     * type is set only after the delegated constructors run, so any code in them sees type 0.
     */
    public MusicDetailCardView(Context context, int type) {
        this(context, null);
        this.type = type;
    }

    public MusicDetailCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicDetailCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.item_discover_activity_layout, this);
        ButterKnife.bind(this);
        adjustHeight();
    }

    public void adjustHeight(){
        // The height is half the screen width times 1.6. For example, a 1080 px screen gives
        // 1080/2 = 540, and 540*1.6 = 864 px. The integer division runs before the float multiply,
        // so 1081 also gives 540.
        int height = (int) (ScreenUtils.getScreenWidth()/2*1.6f);//横纵比1*1.6
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        setLayoutParams(params);
    }

    public void bindData(ArrayList<VideoItemData> videos, VideoItemData data, int position){
        // A null item or an empty list returns early, leaving the earlier binding in place,
        // including its position and rank badge.
        if(data == null || ListUtils.isListEmpty(videos)){
            return;
        }
        this.position = position;
        this.videos = videos;

        //设置排名
        setRank(position);

        video = data;
        //加载视频图片
        if(!StringUtils2.isEmpty(video.thumbnail_url)) {
            mVideoImage.loadImage(video.thumbnail_url);
        }
        //点赞数
        mPraiseNum.setText(NumberUtils.formatNumber(ParseUtils.parseLongOrDefault(video.agree_num, 0L)));
        //用户头像、用户名
        if (video.author_info != null){
            if(!StringUtils2.isEmpty(video.author_info.portrait)) {
                mUserAvatar.loadAvatar(video.author_info.portrait, 0);
            }
            if(!StringUtils2.isEmpty(video.author_info.getUserShowName())) {
                mUserName.setText(video.author_info.getUserShowName());
            }
        }
    }

    private void setRank(int position){
        // mExampleTv is hidden only on the new tab. Otherwise it keeps its inflated visibility.
        if(type == 1){
            mExampleTv.setVisibility(GONE);
            mRankTv.setVisibility(GONE);
        }else {
            // Positions 0 to 2 show ranks 1 to 3. For example, position 2 fills the rank string
            // with 3.
            boolean ranki = position < 3;
            if(ranki){
                mRankTv.setVisibility(VISIBLE);
                mRankTv.setText(String.format(getContext().getString(R.string.activity_rank_num), (position+1)));
            }else {
                mRankTv.setVisibility(GONE);
            }
        }
    }

    @OnClick({R.id.video_image})
    public void onVideoClick(View view){
        // Preloading needs a valid index, but the navigation below runs whether or not this check
        // passes.
        if(videos!=null && position<videos.size() && position>=0){
            //预加载当前点击的视频
            PreloadManager.getInstance().preloadUrl(videos.get(position).video_url);
        }

        Rect rect = new Rect();
        // The thumbnail's visible on-screen rect is sent along as video_source_bounds.
        view.getGlobalVisibleRect(rect);
        Bundle params = new Bundle();
        // The list goes into the cache and only its key travels in the Bundle, with video_index
        // naming the tapped item within that list.
        String cacheKey = HomeCacheManager.putCache(videos);
        params.putString("video_key", cacheKey);
        params.putInt("video_index", position);
        // The source tag follows the card's tab type: 1 gives the new-tab tag, and any other value
        // gives the hot-tab tag.
        if(type == 1){
            params.putString("page_from", "PLAY_LOAD_FROM_MUSIC_DETAIL_NEW");
        }else {
            params.putString("page_from", "PLAY_LOAD_FROM_MUSIC_DETAIL_HOT");
        }
        params.putParcelable("video_source_bounds", rect);
        UriRouter.open(getContext(), "com.baidu.nani://video", params);
    }
}
