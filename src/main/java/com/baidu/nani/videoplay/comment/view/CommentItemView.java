/*
 * Renders one comment row. bindData fills the author name, avatar, time, reply target, emoji text,
 * and the picture and reply-count links; for type 0 it also fills the two-reply preview and the
 * like button. Taps and long presses on the row go to the OnItemActionListener. A tap on the
 * viewer's own comment, matched against NaniApplication2.getUid(), fires onCommentLongClick; a tap
 * on anyone else's fires onCommentClick. The avatar, picture link and show-all link open routed
 * pages through UriRouter with Bundle parameters. The constructor runs initView, so all
 * ButterKnife fields are bound before bindData is called.
 */
package com.baidu.nani.videoplay.comment.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.PostContentItemData;
import com.baidu.nani.corelib.data.PostItemData;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.NumberUtils;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.videoplay.comment.contract.LikeListener;
import com.baidu.nani.videoplay.emotion.util.EmotionSpanUtils;

import java.util.ArrayList;

public class CommentItemView extends RelativeLayout {
    /**
     * Supplied at construction and handed to the like button in initView; the row itself never
     * calls it.
     */
    private LikeListener mLikeInterface;
    /**
     * Null until setOnItemClickListener runs, so every handler checks it before calling.
     */
    private OnItemActionListener mItemClickListener;
    @BindView(R.id.comment_show_big_pic)
    TextView mShowAllPicTv;

    @BindView(R.id.comment_show_all_comment)
    TextView mShowMoreComment;
    @BindView(R.id.comment_item_root_view)
    RelativeLayout mRootItemView;

    @BindView(R.id.sub_comment_area)
    CommentRichLayout mSubCommentArea;

    @BindView(R.id.comment_praise_layout)
    CommentPraiseView mCommentPraiseView;
    @BindView(R.id.sub_layout)
    LinearLayout mSubLayout;

    /**
     * The item from the last non-null bindData; every click handler reads it, and it is null
     * before the first binding.
     */
    private PostItemData mPostItem;
    /**
     * Type 0 keys actions on pid and shows replies and the like button; type 1 keys actions on
     * cid; any other value hides both and disables the long-press action.
     */
    private int mType;

    public CommentItemView(Context context, LikeListener likeListener) {
        super(context);
        mLikeInterface = likeListener;
        initView();
    }

    public void initView() {
        // Passing this as the root attaches the layout as a child, so the ButterKnife.bind call
        // that follows can find every id.
        View view = inflate(getContext(), R.layout.comment_item_layout, this);
        ButterKnife.bind(this, view);
        mRootItemView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Long press acts only on an item whose author is the viewer, or which
                // isCanDelPost allows, and which has the id its type needs. For example, type 1
                // with an empty cid returns false, leaving the press unconsumed.
                if (mPostItem != null && mPostItem.user != null && !StringUtils2.isEmpty(mPostItem.user.user_id)) {
                    if ((mPostItem.user.user_id.equals(NaniApplication2.getUid())) || mPostItem.isCanDelPost()) {
                        if (mType == 0 && !StringUtils2.isEmpty(mPostItem.pid) || (mType == 1 && !StringUtils2.isEmpty(mPostItem.cid))) {
                            if (mItemClickListener != null) {
                                mItemClickListener.onCommentLongClick(mPostItem);
                                return true;
                            }
                        }

                    }

                }
                return false;
            }
        });
        // Set after ButterKnife.bind, so this listener replaces the one the binding class attached
        // to the same root view.
        mRootItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reported on every tap, before any of the checks.
                StatsReporter.report(new StatsEvent("c12721"));
                if (mPostItem != null && mPostItem.user != null && !StringUtils2.isEmpty(mPostItem.user.user_id)) {
                    if ((mPostItem.user.user_id.equals(NaniApplication2.getUid()))) {
                        // For the viewer's own comment, a tap gets the same action as a long
                        // press, but without the isCanDelPost allowance.
                        if (mType == 0 && !StringUtils2.isEmpty(mPostItem.pid) || (mType == 1 && !StringUtils2.isEmpty(mPostItem.cid))) {
                            if (mItemClickListener != null) {
                                mItemClickListener.onCommentLongClick(mPostItem);
                            }
                        }

                    }

                }
                // This branch excludes the first one: a missing user or user_id, or any other
                // author, leads to onCommentClick. For the viewer's own comment, a missing pid or
                // cid leaves the tap with no action.
                if (mItemClickListener != null && mPostItem != null) {
                    if (mPostItem.user == null || mPostItem.user.user_id == null
                            || !mPostItem.user.user_id.equals(NaniApplication2.getUid())) {
                        mItemClickListener.onCommentClick(mPostItem);
                    }
                }
            }
        });
        mSubCommentArea.setItemClickListener(mItemClickListener);
        // Stays hidden until bindData runs with type 0 and CommentRichLayout.setData finds a
        // non-empty list.
        mSubCommentArea.setVisibility(GONE);
        // The empty listener makes this view clickable, so taps on its blank space stop here
        // instead of reaching a parent's click handler.
        mSubLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        mCommentPraiseView.setLikeInterface(mLikeInterface);
    }

    /**
     * Call before bindData: bindData passes the value current at that moment to the reply rows.
     */
    public void setOnItemClickListener(OnItemActionListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }


    /**
     * A null item is ignored, so the row keeps its previous content and mPostItem.
     */
    public void bindData(PostItemData itemData, int type) {
        if (itemData != null) {
            mPostItem = itemData;
            mType = type;
            if (!StringUtils2.isEmpty(itemData.content_str)) {
                mContentTv.setVisibility(VISIBLE);
                EmotionSpanUtils.setEmotionText(mContentTv, mPostItem.content_str);
            } else {
                mContentTv.setVisibility(GONE);
            }

            // comment_num is a string; an empty or unparsable value counts as 0 and hides the
            // reply area.
            if (ParseUtils.parseLongOrDefault(itemData.comment_num, 0l) == 0) {
                mSubLayout.setVisibility(GONE);
            } else {
                mSubLayout.setVisibility(VISIBLE);
            }

            // The link shows when the count exceeds the number of loaded replies, or exceeds 2.
            // Count 5 with 2 loaded shows it with 5; count 1 with none loaded shows it; count 2
            // with 2 loaded hides it.
            if ((ParseUtils.parseLongOrDefault(itemData.comment_num, 0l) > 0
                    && (ParseUtils.parseLongOrDefault(itemData.comment_num, 0l) != ListUtils.size(itemData.comment_list))
                    && (ParseUtils.parseLongOrDefault(itemData.comment_num, 0l) > ListUtils.size(itemData.comment_list)))
                    || ParseUtils.parseLongOrDefault(itemData.comment_num, 0l) > 2) {
                mShowMoreComment.setVisibility(VISIBLE);
                mShowMoreComment.setText(String.format(getResources().getString(R.string.comment_show_more_comment), ParseUtils.parseLongOrDefault(itemData.comment_num, 0l)));
            } else {
                mShowMoreComment.setVisibility(GONE);
            }

            if (!ListUtils.isListEmpty(itemData.pic)) {
                mShowAllPicTv.setVisibility(VISIBLE);
                // The text counts every entry in pic, including those with an empty src that
                // onMorePhotoClick skips.
                mShowAllPicTv.setText(String.format(getResources().getString(R.string.comment_show_more_pic), itemData.pic.size()));
            } else {
                mShowAllPicTv.setVisibility(GONE);
            }

            if (mType == 0) {
                mSubCommentArea.setData(mPostItem, mPostItem.comment_list, mItemClickListener);
            } else {
                mSubCommentArea.setVisibility(GONE);
            }
            if (mType == 0) {
                mCommentPraiseView.setData(mPostItem);
            } else {
                mCommentPraiseView.setVisibility(GONE);
            }

            // When user is null, the name and avatar are not touched. An empty portrait likewise
            // leaves the previous image in place.
            if (itemData.user != null) {
                if (!StringUtils2.isEmpty(itemData.user.getUserShowName())) {
                    EmotionSpanUtils.setEmotionText(mUsernameTv, itemData.user.getUserShowName());
                } else {
                    mUsernameTv.setText("");
                }
                if (!StringUtils2.isEmpty(itemData.user.portrait)) {
                    mHeadIconImg.startLoad(itemData.user.portrait, 0);
                }
            }
            // Times that are missing, unparsable or not positive hide the time view. Otherwise the
            // parsed long is formatted by NumberUtils.formatTime.
            if (ParseUtils.parseLongOrDefault(itemData.create_time, 0l) > 0) {
                mShowTime.setVisibility(VISIBLE);
                mShowTime.setText(NumberUtils.formatTime(ParseUtils.parseLongOrDefault(itemData.create_time, 0l)));
            } else {
                mShowTime.setVisibility(GONE);
            }
            // 上级评论不为空，上级评论的用户不为空才显示回复XXX
            if (itemData.post_user != null) {
                // A reply target whose display name is empty is treated the same as having no
                // target.
                if (!StringUtils2.isEmpty(itemData.post_user.getUserShowName())) {
                    mReplyName.setVisibility(VISIBLE);
                    mReplyName.setText(String.format(getResources().getString(R.string.comment_reply_username_tv), itemData.post_user.getUserShowName()));
                } else {
                    mReplyName.setVisibility(GONE);
                }
            } else {
                mReplyName.setVisibility(GONE);
            }
        }
    }

    @OnClick(R.id.comment_show_big_pic)
    public void onMorePhotoClick(View view) {
        StatsReporter.report(new StatsEvent("c12818"));
        // Entries whose src is empty are dropped. The gallery still opens if all of them were
        // dropped, with an empty path_list.
        if (mPostItem != null && !ListUtils.isListEmpty(mPostItem.pic)) {
            ArrayList<String> pathList = new ArrayList<String>();
            for (PostContentItemData postContentItemData : mPostItem.pic) {
                if (!StringUtils2.isEmpty(postContentItemData.src)) {
                    pathList.add(postContentItemData.src);
                }
            }
            Bundle params = new Bundle();
            params.putStringArrayList("path_list", pathList);
            UriRouter.open(getContext(), "com.baidu.nani://gallery", params);
        }
    }

    @OnClick(R.id.comment_item_root_view)
    @Deprecated
    public void onReplyCommentClick(View view) {
        if (mItemClickListener != null) {
            if (!mPostItem.user.user_id.equals(NaniApplication2.getUid())) {
                mItemClickListener.onCommentClick(mPostItem);
            }
        }
    }

    @OnClick(R.id.head_icon_img)
    public void onHeadClick(View view) {
        StatsReporter.report(new StatsEvent("c12723"));
        // Opens the author's page only when a user_id exists; the tap is reported either way.
        if (mPostItem != null && mPostItem.user != null && !StringUtils2.isEmpty(mPostItem.user.user_id)) {
            Bundle params = new Bundle();
            params.putString("uid", mPostItem.user.user_id);
            params.putString("from", "7");
            UriRouter.open(getContext(), "com.baidu.nani://usercenter", params);
        }
    }


    @OnClick(R.id.comment_show_all_comment)
    public void onShowAllCommentClick(View view) {
        StatsReporter.report(new StatsEvent("c12722"));
        // Needs a user for the user_name extra. tid and pid are passed as they are, even if empty.
        if (mPostItem != null && mPostItem.user != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("comment_type", 1);
            bundle.putString("thread_id", mPostItem.tid);
            bundle.putString("post_id", mPostItem.pid);
            bundle.putString("user_name", mPostItem.user.getUserShowName());
            UriRouter.open(getContext(), "com.baidu.nani://video_comment", bundle);
        }
    }

    @BindView(R.id.head_icon_img)
    HeadImageView mHeadIconImg;

    @BindView(R.id.user_name_tv)
    TextView mUsernameTv;

    @BindView(R.id.user_name_time)
    TextView mShowTime;

    @BindView(R.id.comment_reply_user_tv)
    TextView mReplyName;

    @BindView(R.id.comment_content_tv)
    TextView mContentTv;


    /**
     * The long-click callbacks fire for the viewer's own items, on a tap or a long press, and for
     * deletable items on a long press. The click callbacks fire on taps of other users' items.
     */
    public interface OnItemActionListener {
        void onCommentLongClick(PostItemData itemData);

        void onSubCommentLongClick(PostItemData itemData, PostItemData subItemData);

        void onCommentClick(PostItemData itemData);

        void onSubCommentClick(PostItemData itemData, PostItemData subItemData);
    }
}
