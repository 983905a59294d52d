/*
 * Builds a bottom popup with two horizontal rows of share and video actions and routes item taps
 * to SocializeMedia targets. The constructor inflates and binds the layout, then fills the top row
 * with share targets minus those masked out by hideMode bits. When a video is given and video
 * operations are wanted, it fills the bottom row using the video's duration, follow flag,
 * authorship and privacy; otherwise only a copy item joins the top row and the divider is hidden.
 * show creates a fresh PopupWindow each time. Taps are resolved by drawable id and sent to a
 * ShareActionCallback if one is registered, or else to ShareFacade.share.
 */
package com.baidu.nani.share;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.share.adapter.ShareItemAdapter;
import com.baidu.nani.share.core.ShareCallbacks.ShareListener;
import com.baidu.nani.share.core.SocializeMedia;
import com.baidu.nani.share.core.shareparam.BaseShareParam;
import com.baidu.nani.share.vh.ShareViewHolder;
import com.baidu.nani.videoplay.presenter.VideoPlayPresenterImpl;

import java.util.ArrayList;

public class ShareDialog implements ShareViewHolder.OnShareItemClickListener {

    @BindView(R.id.rv_share_top) protected RecyclerView mRecyclerViewTop;
    @BindView(R.id.rv_share_bottom) protected RecyclerView mRecyclerViewBottom;
    @BindView(R.id.line_view) protected View mLineView;
    private Activity activity;

    /**
     * Data for one tile: its text and drawable resources, plus an extra icon that stays 0 unless
     * addItemWithIcon sets it.
     */
    public class ShareItemInfo{
        public int textId;
        public int drawableId;
        public int redPacketIcon;
    }

    /**
     * Tile lists keyed by row number. The constructor gives both rows an empty list, so addItem
     * can append without creating one.
     */
    SparseArray<ArrayList<ShareItemInfo>> itemsByRow;
    public final int topRow = 1;
    public final int bottomRow = 2;

    private ShareListener shareListener;

    /**
     * When true, show refuses to open without a connection and shows a toast instead. Tapping an
     * item checks the network regardless of this flag.
     */
    public boolean checkNetwork = true;

    private PopupWindow.OnDismissListener dismissListener;
    /**
     * Inflated once and reused by every show call.
     */
    private final View contentView;

    private BaseShareParam shareParam;
    /**
     * Bit mask read by the is...Hidden helpers. Bits 1, 2, 4, 8 and 0x10 each remove one top-row
     * target, and 0x20 removes the author's delete and privacy items. For example, 3 removes
     * share_weixin and share_weixin_timeline.
     */
    private int hideMode = 0;
    private boolean needVideoOperation;
    /**
     * Set only while building the author's management items. When it is true, tapping copy leaves
     * the popup open.
     */
    private boolean isPrivate;

    /**
     * The shorter constructors pass hideMode 0, no video and needVideoOperation true down to the
     * full constructor.
     */
    public ShareDialog(Activity activity){
        this(activity, 0);
    }

    public ShareDialog(Activity activity, int hideMode){
        this(activity, hideMode, null);
    }

    public ShareDialog(Activity activity, int hideMode, VideoItemData video){
        this(activity, hideMode, video, true);
    }

    public ShareDialog(Activity activity, int hideMode, VideoItemData video, boolean needVideoOperation){

        this.needVideoOperation = needVideoOperation;
        this.hideMode = hideMode;
        this.activity = activity;
        itemsByRow = new SparseArray<ArrayList<ShareItemInfo>>();
        itemsByRow.put(topRow, new ArrayList<ShareItemInfo>());
        itemsByRow.put(bottomRow, new ArrayList<ShareItemInfo>());
        NaniApplication2.getInstance();
        // Inflated with the application context and no parent; show later places it in a
        // PopupWindow.
        contentView = LayoutInflater.from(NaniApplication2.getAppContext()).inflate(R.layout.layout_share_dialog, null);
        // Binding fills the @BindView fields and wires the cancel button, so the RecyclerViews
        // used below are set only after this call.
        ButterKnife.bind(this, contentView);

        // The top row has a fixed order: share_weixin, share_weixin_timeline, share_qq_friends,
        // share_qzone, then share_sina_weibo. Each is skipped when its bit in hideMode is set.
        if (!isWeixinHidden(hideMode)) {
            addItem(topRow, R.string.share_weixin, R.drawable.btn_wechat_bg);
        }

        if (!isWeixinTimelineHidden(hideMode)) {
            addItem(topRow, R.string.share_weixin_timeline, R.drawable.btn_wxfriends_bg);
        }

        if (!isQqHidden(hideMode)) {
            addItem(topRow, R.string.share_qq_friends, R.drawable.btn_qq_bg);
        }

        if (!isQzoneHidden(hideMode)) {
            addItem(topRow, R.string.share_qzone, R.drawable.btn_space_bg);
        }

        if (!isWeiboHidden(hideMode)) {
            addItem(topRow, R.string.share_sina_weibo, R.drawable.btn_weibo_bg);
        }

        if (video != null && needVideoOperation) {

            // A duration of 15 or less, or one that fails to parse and so defaults to 0, adds the
            // join-record item first.
            if(ParseUtils.parseIntOrDefault(video.video_duration, 0) <= 15){

                addItem(bottomRow, R.string.share_join_record, R.drawable.btn_play_more_cooperate);
            }

            // When is_money_follow is 1, the follow item gets an extra icon through
            // addItemWithIcon. Both variants use btn_genpai, so a tap on either maps to the same
            // media.
            if(video.is_money_follow == 1){//红包跟拍

                addItemWithIcon(bottomRow, R.string.share_follow_video, R.drawable.btn_genpai, R.drawable.btn_botbar_hongbao_pur);
            }else{//跟拍

                addItem(bottomRow, R.string.share_follow_video, R.drawable.btn_genpai);
            }
            addItem(bottomRow, R.string.share_copy, R.drawable.btn_copy_bg);
            addItem(bottomRow, R.string.download_video, R.drawable.btn_play_more_download_bg);

            // Non-authors get report and uninterested items. Authors get delete plus a privacy
            // toggle, unless bit 0x20 of hideMode is set.
            if (!VideoPlayPresenterImpl.isAuthorOf(video)) {//非作者
                addItem(bottomRow, R.string.accusation, R.drawable.btn_play_more_report_bg);
                addItem(bottomRow, R.string.uninterested, R.drawable.btn_play_more_unlike_bg);
            } else {

                if(!isManageHidden(hideMode)){

                    addItem(bottomRow, R.string.delete_video, R.drawable.btn_play_more_del_bg);

                    // When is_private is "1", the toggle offers making the video public; any other
                    // value offers making it private.
                    isPrivate =  "1".equals(video.is_private);

                    if(isPrivate) {
                        // 已经是私密视频，点击设置为非私密视频
                        addItem(bottomRow, R.string.set_not_private, R.drawable.btn_play_more_open_bg);
                    } else {
                        // 不是私密视频，点击设置为私密视频
                        addItem(bottomRow, R.string.set_private, R.drawable.btn_play_more_secret_bg);
                    }
                }

            }

            // Both rows scroll horizontally.
            mRecyclerViewTop.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            mRecyclerViewBottom.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        }else {

            // Without video actions, the copy item joins the share targets and the divider line is
            // hidden.
            addItem(topRow, R.string.share_copy, R.drawable.btn_copy_bg);
            mRecyclerViewTop.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            mLineView.setVisibility(View.GONE);
        }

        // Each row has its own adapter with this dialog as the click listener, so taps in both
        // rows reach onShareItemClick.
        ShareItemAdapter shareAdapterTop = new ShareItemAdapter(this);
        ShareItemAdapter shareAdapterBottom = new ShareItemAdapter(this);

        mRecyclerViewTop.setAdapter(shareAdapterTop);
        mRecyclerViewBottom.setAdapter(shareAdapterBottom);

        ArrayList<ShareItemInfo> shareTopItems = itemsByRow.get(topRow);
        ArrayList<ShareItemInfo> shareBottomItems = itemsByRow.get(bottomRow);

        // Empty rows get no setItems call.
        if (shareTopItems != null && shareTopItems.size() > 0) {
            shareAdapterTop.setItems(shareTopItems);
        }

        if (shareBottomItems != null && shareBottomItems.size() > 0) {
            shareAdapterBottom.setItems(shareBottomItems);
        }
    }

    public void setShareListener(ShareListener shareListener){
        this.shareListener = shareListener;
    }

    /**
     * Reports the cancellation as SocializeMedia.GENERIC before closing the popup.
     */
    @OnClick(R.id.btn_share_cancel)
    public void onCancelClick(){

        if(shareListener != null){
            shareListener.onCancel(SocializeMedia.GENERIC);
        }

        if(popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    /**
     * Appends a tile to the list for the given row. Only rows 1 and 2 have lists, so any other row
     * makes get return null. The put stores the same list back under its key.
     */
    private void addItem(int row, int stringRes, int drawableRes) {

        if (itemsByRow != null) {
            ShareItemInfo item = new ShareItemInfo();
            item.textId = stringRes;
            item.drawableId = drawableRes;

            ArrayList<ShareItemInfo> items = itemsByRow.get(row);
            items.add(item);
            itemsByRow.put(row, items);
        }
    }

    /**
     * Same as addItem, but also records the extra icon resource.
     */
    private void addItemWithIcon(int row, int stringRes, int drawableRes, int redPacketIcon) {

        if (itemsByRow != null) {
            ShareItemInfo item = new ShareItemInfo();
            item.textId = stringRes;
            item.drawableId = drawableRes;
            item.redPacketIcon = redPacketIcon;

            ArrayList<ShareItemInfo> items = itemsByRow.get(row);
            items.add(item);
            itemsByRow.put(row, items);
        }
    }

    public void setShareParam(BaseShareParam shareParam){
        this.shareParam = shareParam;
    }

    private PopupWindow popupWindow;

    /**
     * Each call builds a new PopupWindow around the same content view.
     */
    public void show(){

        if(checkNetwork && !NetworkUtil.isNetConnected()){
            NaniApplication2.getInstance();
            ToastUtil.showShortToast(NaniApplication2.getAppContext(), R.string.share_on_no_network);
            return;
        }

        popupWindow = new PopupWindow(activity);

        // A view cannot have two parents, so the content view is detached from the previous
        // popup's container before it is reused.
        if(contentView.getParent()!=null&&contentView.getParent() instanceof ViewGroup){
            ViewGroup parent = (ViewGroup) contentView.getParent();
            parent.removeView(contentView);
        }

        popupWindow.setContentView(contentView);

        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setAnimationStyle(R.style.dialog_ani_b2t);

        Drawable dw = NaniApplication2.getInstance().getResources().getDrawable(R.drawable.popup_window_transparent);
        // Setting a background drawable lets outside touches and the back key dismiss the popup.
        popupWindow.setBackgroundDrawable(dw);

        popupWindow.setOutsideTouchable(true);

        popupWindow.setFocusable(true);

        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Shown at the bottom of the screen, centred horizontally, with no offset.
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // The dismiss listener is attached after showing, and only if it was set before show. A
        // listener set later takes effect on the next show.
        if(dismissListener != null){
            popupWindow.setOnDismissListener(dismissListener);
        }
    }

    public void setDismissListener(PopupWindow.OnDismissListener windowDismissListener){
        dismissListener = windowDismissListener;
    }

    public void dismiss(){

        // Dismisses nothing when the activity is finishing, or when the popup is absent or already
        // hidden.
        if(activity != null && !activity.isFinishing() &&
                popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    public boolean isShowing(){

        // Returns false before the first show.
        return popupWindow == null ? false : popupWindow.isShowing();
    }

    private boolean isWeixinHidden(int mode){
        return (mode&1) > 0;
    }

    private boolean isWeixinTimelineHidden(int mode){
        return (mode&2) > 0;
    }

    private boolean isQzoneHidden(int mode){
        return (mode&4) > 0;
    }

    private boolean isQqHidden(int mode){
        return (mode&8) > 0;
    }

    private boolean isWeiboHidden(int mode){
        return (mode&0x10) > 0;
    }

    private boolean isManageHidden(int mode){
        return (mode&0x20) > 0;
    }

    private ShareActionCallback itemClickCallback;

    public void setItemClickCallback(ShareActionCallback callback){
        this.itemClickCallback = callback;
    }

    public interface ShareActionCallback{
        void onItemClick(SocializeMedia media, ShareListener listener);
    }

    /**
     * Identifies the tapped tile by its drawable resource, so tiles sharing a drawable map to the
     * same media. Unknown drawables return without any action.
     */
    @Override
    public void onShareItemClick(int drawableRes) {

        SocializeMedia media = null;

        // Every tap needs a connection, independent of checkNetwork.
        if(!NetworkUtil.isNetConnected()){
            NaniApplication2.getInstance();
            ToastUtil.showShortToast(NaniApplication2.getAppContext(), R.string.share_on_no_network);
            return;
        }

        if(drawableRes == R.drawable.btn_wechat_bg){
            media = SocializeMedia.WEIXIN;
        }else if(drawableRes == R.drawable.btn_wxfriends_bg){
            media = SocializeMedia.WEIXIN_MONMENT;
        }else if(drawableRes == R.drawable.btn_space_bg){
            media = SocializeMedia.QZONE;
        }else if(drawableRes == R.drawable.btn_weibo_bg){
            media = SocializeMedia.SINA;
        }else if(drawableRes == R.drawable.btn_qq_bg){
            media = SocializeMedia.QQ;
        }else if(drawableRes == R.drawable.btn_copy_bg){
            media = SocializeMedia.COPY;
        }else if(drawableRes == R.drawable.btn_play_more_report_bg){
            media = SocializeMedia.REPORT;
        }else if(drawableRes == R.drawable.btn_play_more_download_bg){
            media = SocializeMedia.DOWNLOAD;
        }else if(drawableRes == R.drawable.btn_play_more_unlike_bg){
            media = SocializeMedia.UNINTERESTED;
        }else if(drawableRes == R.drawable.btn_play_more_del_bg){
            media = SocializeMedia.DELETE;
        }else if(drawableRes == R.drawable.btn_play_more_open_bg){
            media = SocializeMedia.PUBLIC;
        }else if(drawableRes == R.drawable.btn_play_more_secret_bg){
            media = SocializeMedia.PRIVATE;
        }else if(drawableRes == R.drawable.btn_genpai){
            media = SocializeMedia.FOLLOW_VIDEO;
        } else if (drawableRes == R.drawable.btn_play_more_cooperate) {
            media = SocializeMedia.JOIN_RECORD;
        } else {
            return;
        }

        // A registered callback fully replaces ShareFacade.share and receives the same share
        // listener.
        if(null != itemClickCallback){
            itemClickCallback.onItemClick(media, shareListener);
        }else{
            ShareFacade.share(activity, media, shareParam, shareListener);
        }

        // Because && binds tighter than ||, !isPrivate qualifies only the copy case. Copy on a
        // non-private video and every video action close the popup, while share targets and copy
        // on a private video leave it open.
        if (drawableRes == R.drawable.btn_copy_bg && !this.isPrivate || drawableRes == R.drawable.btn_play_more_report_bg
                || drawableRes == R.drawable.btn_play_more_download_bg
                || drawableRes == R.drawable.btn_play_more_unlike_bg || drawableRes == R.drawable.btn_play_more_del_bg
                || drawableRes == R.drawable.btn_play_more_open_bg || drawableRes == R.drawable.btn_play_more_secret_bg
                || drawableRes == R.drawable.btn_genpai
                || drawableRes == R.drawable.btn_play_more_cooperate){
            dismiss();
        }
    }

    /**
     * Returns "" for an empty title. Otherwise it uses the title as a String.format pattern and
     * substitutes arg, with null becoming "". For example, "by %s" with "abc" gives "by abc".
     */
    public static String formatTitle(String title, String arg){

        if(StringUtils2.isEmpty(title)){
            return "";
        }

        return String.format(title, arg==null ? "" : arg);
    }
}
