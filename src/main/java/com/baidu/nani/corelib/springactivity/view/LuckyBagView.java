/*
 * A clickable bag widget that shows a background image and a running cash total. bindData supplies
 * the image and the jump target, setTotalCash sets the amount shown, and addCash adds to the
 * stored total; RedPacketDialog calls addCash after a packet lands. A click opens the jump URL
 * through UriRouter and then tells an optional outer listener.
 */
package com.baidu.nani.corelib.springactivity.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.nani.corelib.R;
import com.baidu.nani.corelib.featureSwitch.SpringItemData;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.TbVImageView;

/**
 * Descaiption: 封装龙门袋的View实现
 */

public class LuckyBagView extends FrameLayout implements View.OnClickListener {

    private TbVImageView backgroundView;
    private TextView totalMoneyView;
    private SpringItemData.SpringLuckyBag luckyBagData;
    private View.OnClickListener outerClickListener;
    /**
     * The last total passed to setTotalCash; addCash builds on it, so it counts up from 0 until a
     * first set.
     */
    private float totalCash;

    public LuckyBagView(Context context) {
        this(context, null);
    }

    public LuckyBagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyBagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.spring_lucky_bag, this);
        backgroundView = (TbVImageView) findViewById(R.id.lucky_bag_bg);
        totalMoneyView = (TextView) findViewById(R.id.total_money);
        backgroundView.placeholderId = R.drawable.transparent_bg;
        setOnClickListener(this);
    }

    public void bindData(SpringItemData.SpringLuckyBag luckyBag) {
        luckyBagData = luckyBag;
        // The view is made visible even when luckyBag is null; in that case no image loads and
        // clicks do nothing.
        setVisibility(View.VISIBLE);
        if (luckyBagData != null) {
            if (!StringUtils2.isEmpty(luckyBagData.image_url)) {
                backgroundView.loadImage(luckyBagData.image_url);
            }
        }
    }

    public void setTotalCash(float cash) {
        this.totalCash = cash;
        totalMoneyView.setText(getResources().getString(R.string.spring_lucky_bag_cash, cash));
    }

    public void addCash(float delta) {
        // For example, a total of 1.5 plus a delta of 0.88 stores and shows about 2.38.
        setTotalCash(this.totalCash + delta);
    }

    public void playPulseAnimation() {
        // Grows to 110% and back on both axes together over 500 ms.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.1f, 1f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.1f, 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.start();
    }

    public void setOuterOnClickListener(View.OnClickListener listener) {
        outerClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without data or a jump URL the click is dropped, and the outer listener is not told
        // either.
        if (luckyBagData == null || StringUtils2.isEmpty(luckyBagData.jump_url)) {
            return;
        }
        UriRouter.open(getContext(), luckyBagData.jump_url);
        if (outerClickListener != null) {
            outerClickListener.onClick(v);
        }
    }
}
