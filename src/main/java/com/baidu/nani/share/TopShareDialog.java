/*
 * Shows a full-width popup at the top of the current activity with share targets for a video, and
 * posts the chosen share request as an event. The constructor filters targets by a bitmask,
 * inflates the layout once and feeds a horizontal list through the inner adapter. prepareAndShow
 * checks network and foreground state, picks the public or private layout, loads the cover and
 * queues a show message on a main-looper handler. The handler shows the popup, retrying each
 * second while no activity is available, and schedules an auto-dismiss after five seconds; tapping
 * an icon or the cover cancels that timer and closes the popup. setShareParam must be called
 * before an icon is tapped, because onClick writes the title and content into that object.
 */
package com.baidu.nani.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.asyncTask.BdAsyncTask;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.event.ActionCode;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.AppUsageTracker;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.horizonalList.widget.HListView;
import com.baidu.nani.foundation.preload.PreloadManager;
import com.baidu.nani.home.model.HomeCacheManager;
import com.baidu.nani.share.core.ShareCallbacks;
import com.baidu.nani.share.core.SocializeMedia;
import com.baidu.nani.share.core.shareparam.BaseShareParam;
import com.baidu.nani.share.core.shareparam.ShareImage;
import com.baidu.nani.share.core.shareparam.ShareParamWebPage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 顶部分享对话框
 */
public class TopShareDialog implements View.OnClickListener {
    /**
     * Time in ms before a shown popup dismisses itself: 5 * 1000 = 5000.
     */
    static final int SHARE_DISMISS_DIALOG_TIME = 5 * 1000;
    /**
     * Retry interval in ms for showing when no activity is available to host the popup.
     */
    static final int SHARE_DELAY_DIALOG_TIME = 1000;
    /**
     * Message codes for ShareHandler; removeMessages uses the dismiss code to drop a pending
     * auto-dismiss.
     */
    private static final int MSG_DISMISS_DIALOG = 2124;
    private static final int MSG_SHOW_DIALOG = 2125;

    /**
     * Inflated once in the constructor and set as the content of each new PopupWindow, so state
     * such as layout visibility carries over between shows.
     */
    private View rootView;
    private Context context;
    private PopupWindow popupWindow;
    private Activity activity;
    private ShareHandler handler;
    private ImageView coverView;
    /**
     * After prepareAndShow decodes this file it queues the file for deletion, so a later call with
     * the same path may decode nothing.
     */
    private String coverPath;
    /**
     * Bit flags for targets to leave out: 1 WeChat friends, 2 timeline, 4 Qzone, 8 QQ, 0x10 Weibo.
     * For example, 6 = 2 | 4 leaves WeChat, QQ, Weibo and copy. Copy has no flag and is always
     * listed.
     */
    private int hideMode = 0;

    private LinearLayout shareLayout; // 共有的相关内容（as WEIXIN etc..）
    private LinearLayout privateLayout; // 当视频是私有的时展示

    public void setCoverPath(String mCoverImgPath) {
        coverPath = mCoverImgPath;
    }

    public void setVideoItem(VideoItemData mVideoItemData) {
        this.videoItem = mVideoItemData;
    }

    /**
     * When null, prepareAndShow leaves both layouts' visibility unchanged and a cover tap does
     * nothing beyond closing the popup.
     */
    private VideoItemData videoItem;

    public TopShareDialog() {
        // Mode 0 sets no hide bits, so all six targets are listed.
        this(0);
    }

    /**
     * getView reads only drawableId; textId is stored but not read by the code shown here.
     */
    public class ShareItem {
        public int textId;
        public int drawableId;
    }

    private ArrayList<ShareItem> shareItems;
    private final HListView itemListView;
    private ShareIconAdapter adapter;

    /**
     * Items are appended in call order, so the row order follows the order of the checks in the
     * constructor.
     */
    private void addItem(int textId, int drawableId) {
        if (shareItems != null) {
            ShareItem item = new ShareItem();
            item.textId = textId;
            item.drawableId = drawableId;
            shareItems.add(item);
        }
    }

    public TopShareDialog(int hideMode) {
        // Bound to the main looper, so show and dismiss run on the UI thread even when
        // prepareAndShow is called from another thread.
        handler = new ShareHandler(Looper.getMainLooper());
        this.hideMode = hideMode;
        context = NaniApplication2.getInstance();
        shareItems = new ArrayList<>();
        NaniApplication2.getInstance();
        rootView = LayoutInflater.from(NaniApplication2.getAppContext()).inflate(R.layout.top_share_dialog_content, null);
        // The status bar height is looked up by name in the android package. It pads the root and
        // private layouts from the top, because the popup is placed at 0,0 with clipping disabled
        // and would otherwise sit under the status bar.
        int statusBarHeightResId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        rootView.setPadding(0, context.getResources().getDimensionPixelSize(statusBarHeightResId), 0, 0);

        shareLayout = (LinearLayout) rootView.findViewById(R.id.share_layout);
        privateLayout = (LinearLayout) rootView.findViewById(R.id.private_layout);
        privateLayout.setPadding(0, context.getResources().getDimensionPixelSize(statusBarHeightResId), 0, 0);

        if (!isWeixinHidden(hideMode)) {
            // 微信好友
            addItem(R.string.share_weixin, R.drawable.btn_wechat_bg);
        }
        if (!isWeixinTimelineHidden(hideMode)) {
            // 微信朋友圈
            addItem(R.string.share_weixin_timeline, R.drawable.btn_wxfriends_bg);
        }
        if (!isQzoneHidden(hideMode)) {
            // 空间
            addItem(R.string.share_qzone, R.drawable.btn_space_bg);
        }
        if (!isQqHidden(hideMode)) {
            // qq
            addItem(R.string.share_qq_friends, R.drawable.btn_qq_bg);
        }
        if (!isSinaHidden(hideMode)) {
            // 微博
            addItem(R.string.share_sina_weibo, R.drawable.btn_weibo_bg);
        }
        // 复制
        addItem(R.string.share_copy, R.drawable.btn_copy_bg);
        itemListView = (HListView) rootView.findViewById(R.id.share_item_list_view);
        adapter = new ShareIconAdapter();
        // The dialog itself is the click listener, so every icon tap arrives in onClick and is
        // identified by its drawable tag.
        adapter.setClickListener(this);
        adapter.setItems(shareItems);
        itemListView.setAdapter(adapter);
        // Zero divider width packs the icons with no gap.
        itemListView.setDividerWidth(0);
    }

    public class ShareIconAdapter extends BaseAdapter {

        private ArrayList<ShareItem> items = new ArrayList<ShareItem>();
        private View.OnClickListener clickListener;
        private Context context;


        public ShareIconAdapter() {
            context = NaniApplication2.getInstance();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        /**
         * The items are copied into the adapter's own list, so later edits to the caller's list
         * only show after another setItems call. A null or empty argument clears the list.
         */
        public void setItems(List<ShareItem> infos) {
            items.clear();
            int length = (infos != null) ? infos.size() : 0;
            if (length > 0)
                items.addAll(infos);
            notifyDataSetChanged();
        }

        public void setClickListener(View.OnClickListener listener) {
            clickListener = listener;
        }

        public int getCount() {
            return items.size();
        }

        public ShareItem getItemAt(int position) {
            // Returns null for any position outside 0..size-1 instead of throwing.
            if (items == null || items.isEmpty() || position < 0 || position >= items.size()) {
                return null;
            }
            return items.get(position);
        }

        public long getItemId(int position) {
            // Every row reports id 0, so ids cannot distinguish rows.
            return 0;
        }

        /**
         * The drawable id stored as the tag is the only thing onClick uses to pick a target. Two
         * items sharing a drawable could not be told apart. Binding happens only when the root is
         * an ImageView, and a recycled row is bound again to its new position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated without a parent, so the list applies its own layout params to the row.
                convertView = LayoutInflater.from(context).inflate(R.layout.top_share_icon_text, null);
            }
            if (convertView instanceof ImageView) {
                Drawable draw = NaniApplication2.getInstance()
                        .getResources().getDrawable(items.get(position).drawableId);
                ((ImageView) convertView).setImageDrawable(draw);
                convertView.setTag(items.get(position).drawableId);
                convertView.setOnClickListener(clickListener);
            }
            return convertView;
        }
    }

    /**
     * Must be non-null before an icon tap, since onClick calls setTitle and setContent on it
     * without a check.
     */
    private BaseShareParam shareParam;
    private ShareCallbacks.ShareListener shareListener;

    public void setShareParam(BaseShareParam baseShareParam) {
        shareParam = baseShareParam;
    }

    public void setShareListener(ShareCallbacks.ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public void prepareAndShow() {
        // When offline, only a toast is shown; no show message is queued.
        if (!NetworkUtil.isNetConnected()) {
            ToastUtil.showShortToast(NaniApplication2.getAppContext(),
                    R.string.share_on_no_network);
            return;
        }

        // Nothing is shown while the app is in the background; the retry path in showPopupWindow
        // checks the same condition.
        if (AppUsageTracker.getInstance().isInBackground())
            return;

        if (videoItem != null) {
            // Only the exact string "1" counts as private; any other value, including null, shows
            // the share row.
            if ("1".equals(videoItem.is_private)) { // 私有的

                shareLayout.setVisibility(View.GONE);
                privateLayout.setVisibility(View.VISIBLE);
            } else { // 没有隐私的

                shareLayout.setVisibility(View.VISIBLE);
                privateLayout.setVisibility(View.GONE);
            }
        }

        coverView = (ImageView) rootView.findViewById(R.id.share_item_cover);
        // A new listener replaces the previous one on each call, so it always uses the videoItem
        // current at tap time.
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the popup as well as cancelling the timer, so the popup disappears before
                // the video page opens.
                cancelDismissTimer();

                if (videoItem == null) {
                    return;
                }

                StatsEvent statisticItem = new StatsEvent("c12749");
                StatsReporter.report(statisticItem);

                if (videoItem != null) {
                    PreloadManager.getInstance().preloadUrl(videoItem.video_url);
                }

                ArrayList<VideoItemData> mVideoItemDatas = new ArrayList<>();
                mVideoItemDatas.add(videoItem);

                Bundle params = new Bundle();

                // The single video is cached under a generated key; the router target reads it
                // back with index 0 and is told there are no more videos.
                String key = HomeCacheManager.putCache(mVideoItemDatas);
                params.putString("video_key", key);
                params.putInt("video_index", 0);
                params.putString("page_from", "PLAY_LOAD_FROM_POST_VIDEO");
                params.putParcelable("video_source_bounds", null);
                params.putInt("has_more_video", 0);
                UriRouter.open(NaniApplication2.getInstance(), "com.baidu.nani://video", params);
            }
        });
        if (coverPath != null) {

            Bitmap bitmapDestination = BitmapFactory.decodeFile(coverPath);

            coverView.setImageBitmap(bitmapDestination);

            // The decoded cover becomes the thumbnail only for web-page params; the instanceof
            // test also fails for null.
            if (shareParam != null && shareParam instanceof ShareParamWebPage) {
                ((ShareParamWebPage) shareParam).setThumb(new ShareImage(bitmapDestination));
            }

            // Deletion is queued after the decode and thumbnail setup, so the bitmap is already in
            // memory when the file goes.
            deleteFile(coverPath);
        }

        // Showing goes through the handler so it runs on the main looper.
        handler.sendEmptyMessage(MSG_SHOW_DIALOG);
    }

    private void deleteFile(final String delPath) {
        // A null or empty path is ignored; otherwise the file is deleted on a background task and
        // the result of delete is ignored.
        if (!TextUtils.isEmpty(delPath)) {
            new BdAsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    File f = new File(delPath);
                    if (f.exists()) {
                        f.delete();
                    }
                    return null;
                }
            }.execute();
        }
    }

    private void showPopupWindow() {
        // The popup is hosted by whatever activity the tracker reports at the moment this message
        // is handled.
        activity = AppUsageTracker.getInstance().getActivity();
        if (activity != null) { // 宽度是full-width，高度自适应内容
            popupWindow = new PopupWindow(activity);
            popupWindow.setContentView(rootView);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.dialog_ani_t2b);
            Drawable drawable = NaniApplication2.getInstance().getResources()
                    .getDrawable(R.drawable.popup_window_transparent);
            popupWindow.setBackgroundDrawable(drawable);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setFocusable(false);
            popupWindow.setClippingEnabled(false);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            try {
                popupWindow.showAtLocation(rootView, Gravity.TOP | Gravity.LEFT, 0, 0);
            } catch (Exception e) {
                // On failure the reference is cleared, but the dismiss message below is still
                // sent; when it fires, dismissPopupWindow finds null and does nothing.
                popupWindow = null;
            }

            handler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, SHARE_DISMISS_DIALOG_TIME);
        } else {
            if (AppUsageTracker.getInstance().isInBackground())
                return;
            // Keeps retrying every 1000 ms until an activity appears or the app goes to the
            // background.
            handler.sendEmptyMessageDelayed(MSG_SHOW_DIALOG, SHARE_DELAY_DIALOG_TIME);
        }
    }

    public void dismissPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            try {
                popupWindow.dismiss();
            } catch (Exception e) {
                //do nothing
            }
            // Cleared after dismissing so a second call does nothing. It is only cleared when the
            // window was showing.
            popupWindow = null;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // An untagged view keeps -1, matches no drawable below and leaves media null, so the tap
        // ends early.
        int mediaDrawableId = -1; // 媒体id标志 at sina or qq etc.
        if (view.getTag() != null) {
            // The tag is set by getView as an Integer drawable id; any other tag type would fail
            // this cast.
            mediaDrawableId = (Integer) view.getTag();
        }
        // The timer is cancelled and the popup closed before the network check, so the popup
        // closes even when an offline share is abandoned.
        cancelDismissTimer();
        if (!NetworkUtil.isNetConnected()) {
            ToastUtil.showShortToast(NaniApplication2.getAppContext(),
                    R.string.share_on_no_network);
            return;
        }

        SocializeMedia media = null;
        if (mediaDrawableId == R.drawable.btn_wechat_bg) {
            media = SocializeMedia.WEIXIN;
        } else if (mediaDrawableId == R.drawable.btn_wxfriends_bg) {
            media = SocializeMedia.WEIXIN_MONMENT;
        } else if (mediaDrawableId == R.drawable.btn_qq_bg) {
            media = SocializeMedia.QQ;
        } else if (mediaDrawableId == R.drawable.btn_space_bg) {
            media = SocializeMedia.QZONE;
        } else if (mediaDrawableId == R.drawable.btn_weibo_bg) {
            media = SocializeMedia.SINA;
        } else if (mediaDrawableId == R.drawable.btn_copy_bg) {
            media = SocializeMedia.COPY;
        }

        if (media == null) {
            return;
        }

        String shareContent = null;
        String shareTitle = null;
        String nameShow = NaniApplication2.getAccountData().getNameShow();
        // The default text is replaced by the video title only when the title is non-empty and
        // need_hide_title is exactly "0".
        shareContent = NaniApplication2
                .getAppContext().getString(R.string.default_share_content);

        {
            if (videoItem != null && !StringUtils2.isEmpty(videoItem.title)) {

                if ("0".equals(videoItem.need_hide_title)) { // 显示
                    shareContent = videoItem.title;
                }
            }
        }

        // Each target gets its own title template: the timeline fills in the account's display
        // name, QQ and Qzone fill in the video title, and Weibo and copy leave the title null.
        switch (media) {
            case WEIXIN:
                shareTitle = ResourceUtil.getStringById(R.string.play_page_weixin_share_title);
                break;
            case WEIXIN_MONMENT:
                shareTitle = ShareDialog.formatTitle(
                        ResourceUtil.getStringById(R.string.play_page_weixin_timeline_share_title),
                        nameShow);
                break;
            case QQ:
                shareTitle = ShareDialog.formatTitle(
                        ResourceUtil.getStringById(R.string.play_page_qq_and_qzone_share_title),
                        videoItem.title);
                break;
            case QZONE:
                shareTitle = ShareDialog.formatTitle(
                        ResourceUtil.getStringById(R.string.play_page_qq_and_qzone_share_title),
                        videoItem.title);
                break;
            case SINA:
                // Falls back to the default content if the content is empty at this point.
                if (StringUtils2.isEmpty(shareContent)) {
                    shareContent = NaniApplication2.getAppContext()
                            .getString(R.string.default_share_content);
                }
                break;
            case COPY:
                break;
        }

        // The per-target title goes through formatTitle a second time with the display name,
        // including the null title for Weibo and copy.
        shareParam.setTitle(ShareDialog.formatTitle(shareTitle, nameShow));
        shareParam.setContent(shareContent);
        // No sharing happens here. The param, media and listener are posted under fixed keys with
        // ACTION_SHARE_GLOBAL for whatever handles that action.
        Envelope envelope = Envelope.obtain(ActionCode.ACTION_SHARE_GLOBAL);
        envelope.writeObject("share_global_param", shareParam);
        envelope.writeObject("share_global_media", media);
        envelope.writeObject("share_global_listener", shareListener);
        TbEvent.post(envelope);
    }

    /**
     * Only pending dismiss messages are removed; a queued show message can still open the popup
     * afterwards.
     */
    public void cancelDismissTimer() {
        handler.removeMessages(MSG_DISMISS_DIALOG);
        dismissPopupWindow();
    }

    class ShareHandler extends Handler {
        ShareHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // When the five-second timer fires, it closes the popup through the same path as a
                // user tap.
                case MSG_DISMISS_DIALOG:
                    cancelDismissTimer();
                    break;
                case MSG_SHOW_DIALOG:
                    showPopupWindow();
                    break;
            }
        }
    }

    /**
     * Each test checks one bit of the mode; because the masks are positive, the AND result is
     * never negative, so > 0 means the bit is set.
     */
    private boolean isWeixinHidden(int mode) {
        if ((mode & 1) > 0)
            return true;
        return false;
    }

    private boolean isWeixinTimelineHidden(int mode) {
        if ((mode & 2) > 0)
            return true;
        return false;
    }

    private boolean isQzoneHidden(int mode) {
        if ((mode & 4) > 0)
            return true;
        return false;
    }

    private boolean isQqHidden(int mode) {
        if ((mode & 8) > 0)
            return true;
        return false;
    }

    private boolean isSinaHidden(int mode) {
        if ((mode & 0x10) > 0)
            return true;
        return false;
    }
}
