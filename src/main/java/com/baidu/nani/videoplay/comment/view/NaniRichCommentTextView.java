/*
 * A text row for one reply: it shows "author 回复 target：text", or "author：text" when there is no
 * target. The name part and the comment part get two different colors, and emoji are replaced
 * through EmotionSpanUtils. setData stores the parent comment and the reply so taps can report
 * both to the OnItemActionListener. A tap on the viewer's own reply fires onSubCommentLongClick; a
 * tap on another user's reply fires onSubCommentClick. A long press fires the long-click action
 * for own or deletable replies that have a cid.
 */
package com.baidu.nani.videoplay.comment.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.PostItemData;
import com.baidu.nani.corelib.data.UserItemData;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.videoplay.emotion.util.EmotionSpanUtils;

/**
 * 功能说明:对评论内容进行处理
 */
public class NaniRichCommentTextView extends AppCompatTextView implements View.OnClickListener, View.OnLongClickListener {
    private PostItemData mSon;
    private PostItemData mFather;
    private CommentItemView.OnItemActionListener mListener;
    /**
     * The users last passed to setContent; they are only stored.
     */
    private UserItemData mFromUser;
    private UserItemData mToUser;

    public NaniRichCommentTextView(Context context) {
        super(context);
        initView();
    }

    public NaniRichCommentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NaniRichCommentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        this.setClickable(true);
        this.setOnClickListener(this);
        this.setOnLongClickListener(this);
        // Extra line spacing comes from the ds6 dimension, with the spacing multiplier kept at
        // 1.0.
        this.setLineSpacing(DeviceUtil.getDimenPixelSize(R.dimen.ds6), 1.0f);
    }

    public void setData(PostItemData father, PostItemData son, CommentItemView.OnItemActionListener itemActionListener) {
        mListener = itemActionListener;
        mFather = father;
        mSon = son;
        // A null reply keeps the previous text but still replaces the stored reply, so later taps
        // do nothing except for the null checks.
        if (son != null) {
            setContent(son.user, son.post_user, son.content_str);
        }
    }

    public void setContent(UserItemData fromUser, UserItemData toUser, String comment) {
        mFromUser = fromUser;
        mToUser = toUser;
        // A missing author, an author with an empty display name, or an empty comment clears the
        // text.
        if (null == fromUser || StringUtils2.isEmpty(fromUser.getUserShowName()) || StringUtils2.isEmpty(comment)) {
            this.setText(null);
            return;
        }
        boolean hasToUser = false;
        if (null != toUser && !StringUtils2.isEmpty(toUser.getUserShowName())) {
            hasToUser = true;
        }
        SpannableString spanableInfo;
        if (hasToUser) {
            spanableInfo = new SpannableString(fromUser.getUserShowName() + " 回复 " + toUser.getUserShowName() + "：" + comment);
            // The name span covers both names plus 5 characters: the 4 of " 回复 " and the
            // full-width colon. With display lengths 3 and 2, it ends at 3 + 5 + 2 = 10.
            int length1 = StringUtils2.getDisplayLength(fromUser.getUserShowName()) + 5 + StringUtils2.getDisplayLength(toUser.getUserShowName());
            spanableInfo.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.font_c)), 0, length1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spanableInfo.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.font_a)), length1, spanableInfo.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        } else {
            spanableInfo = new SpannableString(fromUser.getUserShowName() + "：" + comment);
            // The 1 covers the full-width colon; an author of display length 4 gets a name span
            // ending at 5.
            int length1 = StringUtils2.getDisplayLength(fromUser.getUserShowName()) + 1;
            spanableInfo.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.font_c)), 0, length1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spanableInfo.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.font_a)), length1, spanableInfo.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        setText(EmotionSpanUtils.replaceEmotions(1, this, spanableInfo));
    }

    @Override
    public void onClick(View v) {
        // The viewer's own reply with a cid gets the long-press action on a tap; an own reply
        // without a cid gets only the stats event.
        if (mSon != null && mSon.user != null && !StringUtils2.isEmpty(mSon.user.user_id)) {
            if (mSon.user.user_id.equals(NaniApplication2.getUid())) {
                if (!StringUtils2.isEmpty(mSon.cid) && mListener != null) {
                    mListener.onSubCommentLongClick(mFather, mSon);
                }
            }
        }
        if (mListener != null && mSon != null && mSon.user != null && !StringUtils2.isEmpty(mSon.user.user_id)) {
            // Any other author's reply is passed to the click callback along with its parent
            // comment.
            if (!mSon.user.user_id.equals(NaniApplication2.getUid())) {
                mListener.onSubCommentClick(mFather, mSon);
            }
        }
        // Reported on every tap that has a reply, whatever action ran.
        if (mSon != null) {
            StatsEvent event = new StatsEvent("c13127");
            event.addParam("uid", NaniApplication2.getUid());
            event.addParam("tid", mSon.tid);
            StatsReporter.report(event);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // When no action runs, returning false leaves the long press unconsumed, so the click
        // handler may also run when the finger lifts.
        if (mSon != null && mSon.user != null && !StringUtils2.isEmpty(mSon.user.user_id)) {
            // Needs a cid even when isCanDelPost allows the action.
            if ((mSon.user.user_id.equals(NaniApplication2.getUid())) || mSon.isCanDelPost()) {
                if (!StringUtils2.isEmpty(mSon.cid) && mListener != null) {
                    mListener.onSubCommentLongClick(mFather, mSon);
                    return true;
                }
            }
        }
        return false;
    }

}
