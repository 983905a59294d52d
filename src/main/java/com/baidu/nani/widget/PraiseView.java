package com.baidu.nani.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.person.callback.RetryListener;

public class PraiseView extends FrameLayout {
    @BindView(R.id.txt_dialog_praise)
    TextView mTextView;
    private RetryListener listener;

    public PraiseView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_praise, this, true);
        ButterKnife.bind(this, view);
    }

    /**
     * Only the quoted nickname is bold: the span covers index 0 up to the length just after the
     * right quotation. SPAN_EXCLUSIVE_EXCLUSIVE keeps the praise text appended after it from
     * inheriting the bold style.
     */
    public void showPraise(String nickname, String praiseNum) {
        int quationStart = 0;
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(ResourceUtil.getString(R.string.left_quotation)).append(nickname)
                .append(ResourceUtil.getString(R.string.right_quotation));
        ssb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), quationStart, ssb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(ResourceUtil.getString(R.string.dialog_praise_left))
                .append(praiseNum)
                .append(ResourceUtil.getString(R.string.dialog_praise_right));
        mTextView.setText(ssb);
    }

    /**
     * The sure button reports through RetryListener.onPraiseConfirmed; without a listener the click does
     * nothing.
     */
    @OnClick(R.id.txt_dialog_praise_sure)
    public void onSureClick(View view) {
        if (listener != null) {
            listener.onPraiseConfirmed();
        }
    }

    public void setOnPraiseDialogClickListener(RetryListener listener) {
        this.listener = listener;
    }
}
