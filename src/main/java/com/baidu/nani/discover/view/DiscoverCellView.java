/*
 * Renders one discover-page cell for an activity: a title with an icon, a video count, an optional
 * reward envelope, a horizontal strip of videos, and, in display type 4, a community block with a
 * creation time and a set-to-top toggle. The constructor inflates and binds the layout and wires
 * the list, adapter and touch listener. bindCell then fills the views from a Cell and stores the
 * cell, its position, its permission and the member status, which the click handlers read later.
 * Root and envelope clicks open the activity page, and the top toggle reports to the
 * ClubActivityListener. A click on the adapter's empty item either asks the user to join the club
 * or starts recording.
 */
package com.baidu.nani.discover.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.data.ActivityItemData;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.util.DialogUtils;
import com.baidu.nani.corelib.util.NumberUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.util.DateUtils2;
import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.widget.dialog.ConfirmDialog;
import com.baidu.nani.discover.adapter.ActivityVideoAdapter;
import com.baidu.nani.discover.callback.ClubActivityListener;
import com.baidu.nani.discover.data.DiscoverResult;
import com.baidu.nani.record.TemplateRecordLauncher;

import java.util.Date;

/**
 * 发现页item
 */

public class DiscoverCellView extends RelativeLayout implements ActivityVideoAdapter.OnEmptyClickListener {

    @BindView(R.id.discover_cell_text)
    TextView mTitleTv;
    @BindView(R.id.discover_num_tv)
    TextView mNumTv;
    @BindView(R.id.envelope_layout)
    ViewGroup mEnvelopeLayout;
    @BindView(R.id.envelope_text)
    TextView mEnvelopeText;
    @BindView(R.id.envelope_desc)
    TextView mEnvelopeDesc;
    @BindView(R.id.discover_cell_list)
    RecyclerView mListView;
    @BindView(R.id.layout_community_info)
    View mCommunityInfo;
    @BindView(R.id.txt_community_time)
    TextView mCommunityTimeTextView;
    @BindView(R.id.txt_community_up)
    TextView mUpCommunityTextView;
    @BindView(R.id.layout_margin_bottom)
    View mMarginBottomView;

    /**
     * Stays null until bindCell accepts a cell, and every handler checks it, so clicks before the
     * first accepted bind do nothing.
     */
    private DiscoverResult.Cell cellData;
    private DiscoverResult.Cell.ClubPermission mPermission;
    private ActivityVideoAdapter mAdapter;
    private ClubActivityListener mListener;
    /**
     * The value "0" makes onEmptyItemClick show the join-club dialog instead of recording, unless
     * the activity's club_act_type is "1".
     */
    private String mMemberStatus;
    /**
     * Display mode is fixed at construction and also handed to the adapter. Mode 4 selects the
     * community layout and lets a cell with no videos be bound.
     */
    private int type;
    private int position;
    /**
     * Holds the platform's scaled minimum distance in pixels before a touch counts as movement;
     * the list's touch listener compares both axes against it.
     */
    private int touchSlop = 0;


    public DiscoverCellView(Context context, int type, ClubActivityListener listener) {
        super(context);
        this.type = type;
        mListener = listener;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        initView(context);
    }

    private void initView(Context context) {
        // inflate attaches the layout to this view and returns it, so ButterKnife binds the
        // annotated fields here; this must run before mListView is used below.
        ButterKnife.bind(inflate(getContext(), R.layout.item_discover_cell_layout, this));

        mListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Adds a ds4-sized gap to the right of each item except the last.
        mListView.addItemDecoration(new SpaceItemDecoration(ScreenUtils.getDimensionPixelSize(R.dimen.ds4)));
        mAdapter = new ActivityVideoAdapter(getContext(), mListener);
        mAdapter.setDisplayMode(type);
        mAdapter.setOnEmptyItemClickListener(this);
        mListView.setAdapter(mAdapter);
        // touchListener is a field initializer, so it is already set when the constructor body
        // reaches initView.
        mListView.setOnTouchListener(touchListener);
    }

    public void bindCell(DiscoverResult.Cell cell, int position, DiscoverResult.Cell.ClubPermission permission, String memberStatus) {
        // A cell is accepted only if it is non-null and has act_info, and it must also have videos
        // unless type is 4. When it is rejected, the view and the stored state keep whatever the
        // previous bind set.
        if (cell != null && (!ListUtils.isListEmpty(cell.video_list) || type == 4) && cell.act_info != null) {
            mMemberStatus = memberStatus;
            cellData = cell;
            this.position = position;
            this.mPermission = permission;
            // The reward icon needs both the activity's reward flag and the global feature switch.
            // The same condition below decides whether the envelope is shown.
            Drawable drawable = getResources().getDrawable(cell.act_info.isReWard()&&
                    FeatureSwitchManager.getInstance().isRewardEnabled()?R.drawable.ic_hongbao:R.drawable.ic_huati);
            // setCompoundDrawables does not size the drawable itself, so bounds are set to its
            // minimum size or it would not be drawn.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTitleTv.setCompoundDrawables(drawable, null, null, null);
            mTitleTv.setText(cell.act_info.activity_name);
            // An unparseable video_num is counted as 0 before NumberUtils formats it.
            mNumTv.setText(getResources().getString(R.string.topic_people_num,
                    NumberUtils.formatNumber(ParseUtils.parseLongOrDefault(cell.act_info.video_num, 0L))));
            if(cell.act_info.isReWard()&&
                    FeatureSwitchManager.getInstance().isRewardEnabled()){
                mEnvelopeLayout.setVisibility(VISIBLE);
                String money = getResources().getString(R.string.money_format,
                        ParseUtils.parseFloatOrDefault(cell.act_info.amount, 0f));
                // Short amounts get the larger font: a formatted string of three characters uses
                // fontsize28, while one of four or more uses fontsize24.
                mEnvelopeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtil.getDimenPixelSize(money.length() < 4 ? R.dimen.fontsize28 :
                        R.dimen.fontsize24));
                mEnvelopeText.setText(money);
                mEnvelopeDesc.setText(cell.act_info.icon_text);
            }else{
                mEnvelopeLayout.setVisibility(GONE);
            }

            if (type == 4) {
                mMarginBottomView.setVisibility(View.GONE);
                // Community mode removes the pill background and zeroes the padding, so the count
                // reads as plain text.
                ResourceUtil.setBackground(mNumTv, null);
                mNumTv.setTextColor(ResourceUtil.getColor(R.color.font_c, getContext()));
                mNumTv.setPadding(0, 0, 0, 0);
                mCommunityInfo.setVisibility(View.VISIBLE);
                // create_time is in seconds and is multiplied by 1000 for Date, which takes
                // milliseconds. For example, 1500000000 becomes 1500000000000. An unparseable
                // value becomes 0.
                mCommunityTimeTextView.setText(DateUtils2.formatDate(DateUtils2.DATE_PATTERN,
                        new Date(ParseUtils.parseLongOrDefault(cell.act_info.create_time, 0L) * 1000)));
                // act_info is already known to be non-null here. A null permission alone hides the
                // toggle.
                if (cell.act_info != null && permission != null) {
                    // The toggle is shown only when the permission's can_set_outer_activity is
                    // "1".
                    mUpCommunityTextView.setVisibility("1".equals(permission.can_set_outer_activity) ? VISIBLE : GONE);
                    // is_outer "1" marks the activity as already on top, and that state picks the
                    // toggle's label, background and text colour.
                    boolean isTop = TextUtils.equals(cell.act_info.is_outer, "1");
                    mUpCommunityTextView.setText(isTop ? R.string.club_activity_top : R.string.club_activity_set_to_top);
                    mUpCommunityTextView.setBackgroundResource(isTop ? R.drawable.bg_corner_cont_a_4_selector : R.drawable.bg_discover_video_num);
                    mUpCommunityTextView.setTextColor(ResourceUtil.getColorById(isTop ? R.color.colors_btn_common : R.color.font_b));
                } else {
                    mUpCommunityTextView.setVisibility(GONE);
                }
            } else {
                mMarginBottomView.setVisibility(View.VISIBLE);
                ResourceUtil.setBackground(mNumTv, ResourceUtil.getDrawable(getContext(), R.drawable.bg_discover_video_num));
                mNumTv.setTextColor(ResourceUtil.getColor(R.color.font_b, getContext()));
                mCommunityInfo.setVisibility(GONE);
            }
            // The adapter gets the activity along with the list; in type 4 the list may be empty.
            mAdapter.setData(cell.video_list, cell.act_info);

        }
    }

    /**
     * Both the envelope and the cell root open the same activity page. The clicked view only
     * decides which stats event is reported.
     */
    @OnClick({R.id.envelope_layout, R.id.layout_discover_cell_root})
    public void onClick(View v) {
        if (cellData != null && cellData.act_info != null) {
            Bundle bundle = new Bundle();
            bundle.putString("page_from", "2");
            bundle.putString("aid", cellData.act_info.activity_id);
            bundle.putString("activity_title", cellData.act_info.activity_name);
            bundle.putString("activity_click", "0");
            // club_id is added only when the club info exists and its id is non-empty.
            if (cellData.act_info.club_info != null && !StringUtils2.isEmpty(cellData.act_info.club_info.mClubId)) {
                bundle.putString("club_id", cellData.act_info.club_info.mClubId);
            }
            UriRouter.open(getContext(), "com.baidu.nani://activity", bundle);
            if (v == mEnvelopeLayout) {
                StatsReporter.report(new StatsEvent("c13027"));
            } else {
                StatsReporter.report(new StatsEvent("c13233"));
            }

        }
    }

    /**
     * With no videos the listener gets onTopClickWithoutVideos instead. Otherwise onTopToggleClick gets the current top
     * state, the activity id and this cell's position, and only when a permission was bound.
     */
    @OnClick(R.id.txt_community_up)
    public void onSetTopClick() {
        if (cellData != null && cellData.act_info != null && mListener != null) {
            if (ListUtils.isListEmpty(cellData.video_list)) {
                mListener.onTopClickWithoutVideos();
            } else if (mPermission != null) {
                mListener.onTopToggleClick(TextUtils.equals(cellData.act_info.is_outer, "1"), cellData.act_info.activity_id, position);
            }
        }
    }

    @Override
    public void onEmptyItemClick() {
        // The context must be a BaseActivity, because the dialog and the launcher below both cast
        // it.
        if (cellData != null && (cellData.act_info != null && getContext() instanceof BaseActivity)) {
            // A member status of "0" on an activity whose club_act_type is not "1" leads to the
            // join dialog. Any other combination goes straight to recording.
            if (!"1".equals(cellData.act_info.club_act_type) && "0".equals(mMemberStatus)) {
                final ConfirmDialog alertDialog = new ConfirmDialog((Activity) getContext());
                alertDialog.setMessage(ResourceUtil.getString(R.string.add_club_after_can_send_video));
                // The positive button opens the club detail page only if a non-empty club id
                // exists, but it dismisses the dialog in both cases.
                alertDialog.setPositiveButton(ResourceUtil.getString(R.string.go_club), dialog -> {
                    if (cellData.act_info.club_info != null && !StringUtils2.isEmpty(cellData.act_info.club_info.mClubId)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("club_id", cellData.act_info.club_info.mClubId);
                        bundle.putString("PAGE_FROM", "3");
                        UriRouter.open(getContext(), "com.baidu.nani://club_detail", bundle);
                    }
                    DialogUtils.dismissDialog(dialog, (Activity) getContext());
                }).setNegativeButton(R.string.cancel, dialog -> DialogUtils.dismissDialog(dialog, (Activity) getContext())).create((Activity) getContext());
                DialogUtils.showDialog(alertDialog, (Activity) getContext());
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("video_record_act_id", cellData.act_info.activity_id);
                bundle.putString("video_record_topic", cellData.act_info.activity_name);
                if ("1".equals(cellData.act_info.club_act_type)) {
                    bundle.putString("video_record_club_act_type", cellData.act_info.club_act_type);
                }
                // Record type 2 gets a 60 * 1000 = 60000 ms limit and no activity_type_key. Type 3
                // also sets type "2" when the template lasts over 15: for example, a
                // video_duration of "20" sets it, while "15" or an unparseable value does not.
                if (cellData.act_info.activity_record_type == 2) {
                    bundle.putInt("video_record_60s", 60 * 1000);
                } else if (cellData.act_info.activity_record_type == 3) {
                    //模板视频时长超过15秒
                    if (cellData.act_info.template_video != null && ParseUtils.parseIntOrDefault(cellData.act_info.template_video.video_duration, 0) > 15) {
                        bundle.putString("type", "2");
                        bundle.putInt("activity_type_key", cellData.act_info.activity_record_type);
                    } else {
                        bundle.putInt("activity_type_key", cellData.act_info.activity_record_type);
                    }
                } else {
                    bundle.putInt("activity_type_key", cellData.act_info.activity_record_type);
                }
                bundle.putString("video_record_topic_is_reward", cellData.act_info.is_reward);
                bundle.putInt("page_from", 11);
                VideoItemData template = cellData.act_info.template_video;
                if (template != null) {
                    // The extra is stored whenever the template has other info or a URL, so it can
                    // be null when only the URL is present.
                    if (template.video_other_info != null || !StringUtils2.isEmpty(template.video_url)) {
                        bundle.putSerializable("video_record_extra", template.video_other_info);
                    }
                }
                // When the club has both an id and a name, the template is tagged with that club
                // (locked against change) and with this activity. If template_video exists, that
                // means mutating the cell's own template object; otherwise a new one is built.
                if (cellData.act_info.club_info != null && !StringUtils2.isEmpty(cellData.act_info.club_info.mClubId)
                        && !StringUtils2.isEmpty(cellData.act_info.club_info.mClubName)) {
                    if (template == null) {
                        template = new VideoItemData();
                    }
                    if (template.mClubInfo == null) {
                        template.mClubInfo = new VideoItemData.ClubInfo();
                    }
                    template.mClubInfo.mClubName = cellData.act_info.club_info.mClubName;
                    template.mClubInfo.mClubId = cellData.act_info.club_info.mClubId;
                    template.mClubInfo.canModifyClub = false;
                    if (template.act_info == null) {
                        template.act_info = new ActivityItemData();
                    }
                    template.act_info.activity_id = cellData.act_info.activity_id;
                    template.act_info.activity_name = cellData.act_info.activity_name;
                }
                TemplateRecordLauncher launcher = new TemplateRecordLauncher();
                // The template passed here may be null when the activity has no template and no
                // usable club info.
                launcher.downloadAndLaunch((BaseActivity) getContext(), bundle, template, null);
            }
        }
    }

    /**
     * downX and downY persist in this listener between events, so the MOVE checks compare against
     * the most recent DOWN.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        float downX = 0;
        float downY = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    //处理上下滑动
                    requestDisallowInterceptTouchEvent(Math.abs(downY - event.getY()) > touchSlop
                            && Math.abs(downX - event.getX()) < touchSlop ? false : true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // At the end of a gesture, parents are again kept from intercepting.
                    requestDisallowInterceptTouchEvent(true);
                    break;
                default:
                    break;
            }
            // Returning false lets the RecyclerView still process every event itself.
            return false;
        }
    };

    /**
     * Gives each item a right offset of spacing, except the last, which gives a horizontal row
     * with gaps only between items.
     */
    private static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing = 0;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent != null) {
                final int totalCount = parent.getAdapter().getItemCount();
                final int cur = parent.getChildAdapterPosition(view);

                // With 3 items, positions 0 and 1 get the gap and position 2 gets none. A view
                // with no adapter position (-1) also passes this test.
                if (cur < totalCount - 1) {
                    outRect.right = spacing;
                }
            }
        }
    }
}
