/*
 * Row view for an official good-comment message. It inflates its layout and binds its views, and
 * bindData shows the sender icon, name, time, emotion-rendered content and video cover while
 * remembering the item and the list it belongs to. A click on the row opens the video player with
 * that single video, and a click on the icon or name opens the user center. The delete icon
 * removes the item from the shared list, sends a delete request through the model from setModel,
 * and then informs both listeners. Without a model or listeners set, a delete still edits the list
 * but goes no further.
 */
package com.baidu.nani.message.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.data.MessageItemData;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.util.NumberUtils;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.StatisticsUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.corelib.widget.TbVImageView;
import com.baidu.nani.foundation.preload.PreloadManager;
import com.baidu.nani.home.model.HomeCacheManager;
import com.baidu.nani.message.adapter.MessageAdapter;
import com.baidu.nani.message.model.DeleteMsgRequest;
import com.baidu.nani.videoplay.emotion.util.EmotionSpanUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageGoodCommentItemView extends RelativeLayout {
    @BindView(R.id.msg_tips)
    protected View mMsgTips;
    @BindView(R.id.iv_icon)
    protected HeadImageView mIvIcon;
    @BindView(R.id.tv_name)
    protected TextView mTvName;
    @BindView(R.id.tv_official)
    protected TextView mTvOfficial;
    @BindView(R.id.tv_time)
    protected TextView mTvTime;
    @BindView(R.id.tv_content)
    protected TextView mTvContent;
    @BindView(R.id.img_video_comment)
    protected TbVImageView mCoverImg;
    private MessageAdapter.OnDeleteListener deleteListener;
    private DeleteMsgRequest dataModel;
    private MessageItemData item;
    private List<MessageItemData> itemList;
    private ItemNotifyListener itemNotifyListener;

    public interface ItemNotifyListener {
        void onItemNotify();
    }

    public MessageGoodCommentItemView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.list_item_official_good_comment_message, this);
        ButterKnife.bind(this);
    }

    public void setOnDeleteListener(MessageAdapter.OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    public void setOnItemNotifyListener(ItemNotifyListener listener) {
        this.itemNotifyListener = listener;
    }

    public void setModel(DeleteMsgRequest model) {
        this.dataModel = model;
    }

    /**
     * The item and list are stored before the null check, so after a null item the click handlers
     * have nothing to act on rather than the previous row's data.
     */
    public void bindData(List<MessageItemData> list, MessageItemData data, int position) {
        item = data;
        itemList = list;
        if (data == null) {
            return;
        }
        if (!(data == null || data.videoInfo == null)) {
            // The show event is reported only when the item carries video info, and the row
            // position is passed through with it.
            StatisticsUtil.reportShow(data.videoInfo, "9", position);
        }
        if (data.isRefresh) {
            mMsgTips.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the tip's space, so the row layout does not shift
            // when the tip toggles.
            mMsgTips.setVisibility(View.INVISIBLE);
        }
        // The placeholder and error drawables are set before startLoad so that the load uses them.
        mIvIcon.placeholderId = R.drawable.icon_message_defaulticon;
        mIvIcon.errorId = R.drawable.icon_message_defaulticon;
        mIvIcon.startLoad(item.iconUrl, 0);
        mTvName.setText(item.name);
        mTvTime.setText(NumberUtils.formatTime(item.time));
        if (!StringUtils2.isEmpty(item.content)) {
            EmotionSpanUtils.setEmotionText(mTvContent, item.content);
        }
        if (!StringUtils2.isEmpty(item.videoCover)) {
            mCoverImg.loadImage(item.videoCover);
        }
    }

    @OnClick({R.id.layout_root})
    protected void onClickToDetail() {
        if (!(item == null || item.videoInfo == null)) {
            // The post is copied onto the video object before it is cached, so the player receives
            // it along with the video.
            item.videoInfo.post = item.post;
            if (item.videoInfo != null) {
                PreloadManager.getInstance().preloadUrl(item.videoInfo.video_url);
            }
            Rect locations = new Rect();
            // The row's on-screen bounds go into the bundle under video_source_bounds for the
            // player to start from.
            getGlobalVisibleRect(locations);
            ArrayList<VideoItemData> videos = new ArrayList<>();
            videos.add(item.videoInfo);
            Bundle bundle = new Bundle();
            bundle.putInt("video_index", 0);
            bundle.putParcelable("video_source_bounds", locations);
            // The one-item list is stored in HomeCacheManager, and only the returned key goes in
            // the bundle; video_index 0 selects that item.
            bundle.putString("video_key", HomeCacheManager.putCache(videos));
            bundle.putString("page_from", "PLAY_LOAD_FROM_MESSAGE_CENTER");
            UriRouter.open(getContext(), "com.baidu.nani://video", bundle);
        }
    }

    @OnClick({R.id.iv_icon, R.id.tv_name})
    protected void onClickToPerson() {
        if (item != null) {
            mMsgTips.setVisibility(View.INVISIBLE);
            Bundle bundle = new Bundle();
            bundle.putString("uid", String.valueOf(item.uid));
            bundle.putString("from", "4");
            UriRouter.open(getContext(), "com.baidu.nani://usercenter", bundle);
        }
    }

    @OnClick({R.id.img_item_message_delete})
    protected void onClickToDelete() {
        // Deletion needs a non-empty list that still holds this exact item, so a second tap after
        // removal only hides the tip.
        if (!(ListUtils.isListEmpty(itemList) || item == null || !itemList.contains(item))) {
            // List.remove drops the first equal element. It runs before the listeners fire, so
            // they see the shortened list.
            itemList.remove(item);
            if (dataModel != null) {
                dataModel.setParams(String.valueOf(item.id), String.valueOf(item.type));
                dataModel.load(null);
            }
            if (itemNotifyListener != null) {
                itemNotifyListener.onItemNotify();
            }
            if (deleteListener != null) {
                // The listener always receives -1 here, not a row position.
                deleteListener.onItemDeleted(-1);
            }
        }
        mMsgTips.setVisibility(View.INVISIBLE);
    }
}
