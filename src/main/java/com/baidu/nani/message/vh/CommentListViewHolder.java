/*
 * Binds one comment or reply notification row. The row shows the commenter's avatar and name, an
 * action line saying whether the user's video was commented on or the user was replied to, the
 * comment text with emotion spans and a picture badge, the video cover and the time. The adapter
 * calls bind, which casts and forwards to bindData. Avatar and name taps go to the user callback,
 * row and text taps to the item callback with the cover view, and delete taps to the delete
 * callback. The four click handlers also hide the unread dot. A tap on the picture count span goes
 * to the OnReplyListener with the adapter position.
 */
package com.baidu.nani.message.vh;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.MessageCommentItemData;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.NumberUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.corelib.widget.TbVImageView;
import com.baidu.nani.message.listener.OnItemClickListener;
import com.baidu.nani.message.listener.OnItemDeleteListener;
import com.baidu.nani.message.listener.OnItemRefreshListener;
import com.baidu.nani.message.listener.OnReplyListener;
import com.baidu.nani.videoplay.emotion.util.EmotionSpanUtils;
import com.baidu.nani.widget.ColorClickableSpan;

/**
 * <p>描述：[评论列表每项显示项]<br/>
 */
public class CommentListViewHolder extends MessageViewHolder {

    @BindView(R.id.img_item_comment_avatar)
    HeadImageView mAvatarImageView;

    @BindView(R.id.img_item_comment_video_screenshot)
    TbVImageView mVideoShotImageView;

    @BindView(R.id.comment_user_name)
    TextView mUserNameTextView;

    @BindView(R.id.txt_item_comment_action)
    TextView mActionTextView;

    @BindView(R.id.txt_item_comment_time)
    TextView mTimeTextView;

    @BindView(R.id.txt_item_comment_content)
    TextView mContentTextView;

    @BindView(R.id.msg_tips)
    View mMsgTips;

    /**
     * Width budget for the user name: screen width minus ds320. The action text width is
     * subtracted on each bind, because that text depends on the comment type.
     */
    private float nameMaxWidth;
    private OnReplyListener imageTextLinkListener;
    /**
     * One listener is shared by every picture-count span this holder creates. It only forwards to
     * notifyClickListener, which reads the position at tap time, so a recycled holder reports its
     * current row.
     */
    private ColorClickableSpan.OnSpanClickListener clickListener = v -> notifyClickListener();

    public CommentListViewHolder(View itemView, OnItemRefreshListener onUserClickListener,
                                 OnItemDeleteListener onItemDeleteClickListener, OnItemClickListener onItemClickListener,OnReplyListener listener) {
        super(itemView, onUserClickListener, onItemDeleteClickListener, onItemClickListener);
        this.imageTextLinkListener = listener;
        nameMaxWidth = ScreenUtils.getScreenWidth() -
                NaniApplication2.getAppContext().getResources().getDimension(R.dimen.ds320);
    }

    @OnClick(R.id.img_item_comment_delete)
    public void onDeleteCLick() {
        notifyDeleteClick();
        mMsgTips.setVisibility(View.INVISIBLE);
    }

    @OnClick({R.id.img_item_comment_avatar, R.id.comment_user_name})
    protected void onClickToUserCenter() {
        notifyUserClick();
        mMsgTips.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.layout_item_coment_container)
    public void onItemClick(View view) {
        // Row taps and text taps both report the video cover view along with the item click.
        notifyItemClick(mVideoShotImageView);
        mMsgTips.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.txt_item_comment_content)
    public void onContentClick(View view) {
        notifyItemClick(mVideoShotImageView);
        mMsgTips.setVisibility(View.INVISIBLE);
    }

    public void bindData(MessageCommentItemData data) {
        if (data != null) {
            if (!data.isRefresh) {
                mMsgTips.setVisibility(View.INVISIBLE);
            } else {
                mMsgTips.setVisibility(View.VISIBLE);
            }
            // 用户头像
            if (!TextUtils.isEmpty(data.opPortrait)) {
                mAvatarImageView.setHeadImage(data.opPortrait, 1);
            }

            // 视频截图
            if (!TextUtils.isEmpty(data.videoCover)) {
                mVideoShotImageView.loadImage(data.videoCover);
            }

            // 评论类型
            String content = "";
            // Type "1" selects the your-video text and "2" the reply-to-you text. Any other value,
            // including null, leaves the action empty, which measures as zero width.
            if (TextUtils.equals(data.commentType, "1")) {
                content = ResourceUtil.getStringById(R.string.comment_your_video);
            } else if (TextUtils.equals(data.commentType, "2")) {
                content = ResourceUtil.getStringById(R.string.reply_you);
            }
            mActionTextView.setText(content);

            // 用户名
            float name = mTextPaint.measureText(data.opUName);
            float contentWidth = mTextPaint.measureText(content);
            // Example: a 1080px screen and a ds320 of 320px give a nameMaxWidth of 760. An action
            // text 200px wide leaves 560px, and a name wider than that is passed to ellipsizeText
            // with 560.
            float leftWidth = nameMaxWidth - contentWidth;
            if (name > leftWidth) {
                mUserNameTextView.setText(ellipsizeText(leftWidth, data.opUName));
            } else {
                mUserNameTextView.setText(data.opUName);
            }

            // 评论内容
            SpannableStringBuilder content_str = new SpannableStringBuilder();
            if (data.post != null && !TextUtils.isEmpty(data.post.content_str)) {
                content_str.append(EmotionSpanUtils.toEmotionText(mContentTextView, data.post.content_str));
            }
            // The picture badge is appended after any text. It is a single space replaced by an
            // ImageSpan, followed by a clickable count of the post's pictures.
            if (data.post != null && !ListUtils.isListEmpty(data.post.pic)) {
                int start = content_str.length();
                content_str.append(" ");
                // The cast applies to getTextSize before the multiply, and integer division rounds
                // down, so the icon is 80% of the text size. For example, 42.0px text gives 42 * 8
                // / 10 = 33px square.
                int imgWidth = ((int) mContentTextView.getTextSize() * 8) / 10;
                Bitmap bitmap = BitmapFactory.decodeResource(itemView.getResources(), R.drawable.icon_comment_pic);
                Bitmap resizeBmp = Bitmap.createScaledBitmap(bitmap, imgWidth, imgWidth, true);
                ImageSpan imageSpan = new ImageSpan(itemView.getContext(), resizeBmp, DynamicDrawableSpan.ALIGN_BASELINE);
                // The image span covers exactly the appended space. EXCLUSIVE_EXCLUSIVE keeps it
                // from extending over the count text appended right after it.
                content_str.setSpan(imageSpan, start, content_str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = content_str.length();
                content_str.append(String.format(itemView.getResources().getString(R.string.comment_show_more_pic), data.post.pic.size()));
                ColorClickableSpan clickSpan = new ColorClickableSpan(ResourceUtil.getColorById(R.color.cont_b, itemView.getContext()), clickListener);
                // start is taken after the icon, so the cont_b coloured clickable span covers only
                // the count text.
                content_str.setSpan(clickSpan, start, content_str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // LinkMovementMethod is what lets the ClickableSpan receive taps. The transparent
            // highlight colour stops the tapped span from being painted with a selection
            // background.
            mContentTextView.setMovementMethod(LinkMovementMethod.getInstance());
            mContentTextView.setText(content_str);
            mContentTextView.setHighlightColor(ResourceUtil.getColorById(R.color.transparent, itemView.getContext()));

            // 评论时间
            if (!TextUtils.isEmpty(data.opTime)) {
                // opTime is parsed as a long before formatting. An empty value skips this, leaving
                // the time view's previous text in place.
                mTimeTextView.setText(NumberUtils.formatTime(Long.parseLong(data.opTime)));
            }
        }
    }

    /**
     * getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is removed or the
     * adapter has pending updates; the value is passed on unchanged.
     */
    private void notifyClickListener() {
        if (imageTextLinkListener != null) {
            imageTextLinkListener.onReply(getAdapterPosition());
        }
    }

    @Override
    public void bind(Object data) {
        bindData((MessageCommentItemData)data);
    }

}
