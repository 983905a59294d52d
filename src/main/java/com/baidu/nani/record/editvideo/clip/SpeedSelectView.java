/*
 * Row of five speed options, from one third to three times normal, with one option at a time
 * styled as selected: larger bold text in one colour, the others in smaller plain text. A tap goes
 * through onItemClick, which moves the selected styling, stores the matching speed and reports it
 * to the listener. setSpeed moves the styling from code without reporting. setVideoLength and
 * setClickable switch which options accept taps, and the whole row is hidden when
 * ResourceUtil.hasApi17 is false.
 */
package com.baidu.nani.record.editvideo.clip;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.corelib.util.ResourceUtil;

public class SpeedSelectView extends FrameLayout {

  @BindView(R.id.tv_speed_slow_two)
  TextView mTvSlowest;

  @BindView(R.id.tv_speed_slow_one)
  TextView mTvSlow;

  @BindView(R.id.tv_speed_normal)
  TextView mTvNormal;

  @BindView(R.id.tv_speed_fast)
  TextView mTvFast;

  @BindView(R.id.tv_speed_fastest)
  TextView mTvFastest;

  @BindView(R.id.layout_speed)
  View mRootLayout;

  /**
   * The option currently styled as selected; it starts as the normal-speed option.
   */
  TextView mSelectedView;

  private float mSpeed = 1.0f;
  private SpeedChangeListener mListener;

  public interface SpeedChangeListener {
    void onSpeedChanged(float speed);
  }

  public SpeedSelectView(Context context) {
    super(context);
    initView();
  }

  public SpeedSelectView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public SpeedSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  private void initView() {
    // Inflating with this view as root returns this view, so the bind call targets SpeedSelectView
    // itself and fills its fields.
    View layout = LayoutInflater.from(getContext()).inflate(R.layout.speed_select_layout, this);
    ButterKnife.bind(layout);
    mSelectedView = mTvNormal;
    mSelectedView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
        DeviceUtil.getDimenPixelSize(R.dimen.fontsize32));
    mSelectedView.setTextColor(getResources().getColor(R.color.cont_c));
    mSelectedView.setTypeface(Typeface.DEFAULT_BOLD);
    // mSelectedView already equals mTvNormal here, so this call changes nothing and reports
    // nothing; the styling above is what marks normal speed as selected.
    onItemClick(mTvNormal);
    if (!ResourceUtil.hasApi17) {
      mRootLayout.setVisibility(GONE);
    }
  }

  /**
   * 设置是否可以点击
   * @param clickable 是否可以点击
   */
  @Override
  public void setClickable(boolean clickable) {
    // Overrides without calling super, so only the five options change; the container's own
    // clickable state is untouched.
    if (clickable) {
      mTvFastest.setClickable(true);
      mTvFast.setClickable(true);
      mTvNormal.setClickable(true);
      mTvSlow.setClickable(true);
      mTvSlowest.setClickable(true);
    } else {
      mTvFastest.setClickable(false);
      mTvFast.setClickable(false);
      mTvNormal.setClickable(false);
      mTvSlow.setClickable(false);
      mTvSlowest.setClickable(false);
    }
  }

  /**
   * 设置视频总长度，就能够显示哪些倍速可以选择
   * @param length 视频总长度
   */
  public void setVideoLength(long length) {
    // At 9000 or more every option is enabled; from 6000 up to 8999 the fastest is disabled and
    // greyed; from 3000 up to 5999 the fast one is also disabled and greyed; below 3000 nothing is
    // changed.
    if (length >= 9000L) {
      mTvFastest.setClickable(true);
      mTvFast.setClickable(true);
      mTvNormal.setClickable(true);
      mTvSlow.setClickable(true);
      mTvSlowest.setClickable(true);
    } else if (length >= 6000) {
      mTvFastest.setClickable(false);
      mTvFastest.setTextColor(getResources().getColor(R.color.font_d));
      mTvFast.setClickable(true);
      mTvNormal.setClickable(true);
      mTvSlow.setClickable(true);
      mTvSlowest.setClickable(true);
    } else if (length >= 3000) {
      mTvFastest.setClickable(false);
      mTvFastest.setTextColor(getResources().getColor(R.color.font_d));
      mTvFast.setClickable(false);
      mTvFast.setTextColor(getResources().getColor(R.color.font_d));
      mTvNormal.setClickable(true);
      mTvSlow.setClickable(true);
      mTvSlowest.setClickable(true);
    }
  }

  /**
   * 设置监听
   * @param listener 回调
   */
  public void setSpeedSelectListener(SpeedChangeListener listener) {
    mListener = listener;
  }

  @OnClick({R.id.tv_speed_slow_two, R.id.tv_speed_slow_one, R.id.tv_speed_normal, R.id.tv_speed_fast,
      R.id.tv_speed_fastest })
  public void onItemClick(View view) {
    // Tapping the option that is already selected does nothing, so the listener only hears real
    // changes.
    if (mSelectedView != view) {
      ((TextView)view).setTextSize(TypedValue.COMPLEX_UNIT_PX,
          DeviceUtil.getDimenPixelSize(R.dimen.fontsize32));
      ((TextView)view).setTextColor(getResources().getColor(R.color.cont_c));
      ((TextView)view).setTypeface(Typeface.DEFAULT_BOLD);
      mSelectedView.setTextColor(getResources().getColor(R.color.font_a));
      mSelectedView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
          DeviceUtil.getDimenPixelSize(R.dimen.fontsize28));
      mSelectedView.setTypeface(Typeface.DEFAULT);
      mSelectedView = (TextView)view;
      if (view.getId() == R.id.tv_speed_slow_two) {
        mSpeed = 1.0f / 3.0f;
      } else if (view.getId() == R.id.tv_speed_slow_one) {
        mSpeed = 1.0f / 2.0f;
      } else if (view.getId() == R.id.tv_speed_normal) {
        mSpeed = 1.0f;
      } else if (view.getId() == R.id.tv_speed_fast) {
        mSpeed = 2.0f;
      } else if (view.getId() == R.id.tv_speed_fastest) {
        mSpeed = 3.0f;
      }
      if (mListener != null) {
        mListener.onSpeedChanged(mSpeed);
      }
    }
  }

  /**
   * 设置速度
   * @param speed 倍速
   */
  public void setSpeed(float speed) {
    // Unlike onItemClick this never calls the listener, so syncing the view from code does not
    // echo back.
    if (mSpeed != speed) {
      mSpeed = speed;
      if (mSelectedView != null) {
        mSelectedView.setTextColor(getResources().getColor(R.color.font_a));
        mSelectedView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            DeviceUtil.getDimenPixelSize(R.dimen.fontsize28));
        mSelectedView.setTypeface(Typeface.DEFAULT);
      }
      // Matching uses exact float equality, so only the values onItemClick assigns pick a new
      // view; any other speed, say 1.5, leaves mSelectedView on the old option, which is then
      // restyled as selected while mSpeed holds 1.5.
      if (mSpeed == 1.0f / 3.0f) {
        mSelectedView = mTvSlowest;
      } else if (mSpeed == 1.0f / 2.0f) {
        mSelectedView = mTvSlow;
      } else if (mSpeed == 1.0f) {
        mSelectedView = mTvNormal;
      } else if (mSpeed == 2.0f) {
        mSelectedView = mTvFast;
      } else if (mSpeed == 3.0f) {
        mSelectedView = mTvFastest;
      }
      mSelectedView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
          DeviceUtil.getDimenPixelSize(R.dimen.fontsize32));
      mSelectedView.setTextColor(getResources().getColor(R.color.cont_c));
      mSelectedView.setTypeface(Typeface.DEFAULT_BOLD);
    }
  }

  /**
   * 返回当前速度
   * @return 当前速度
   */
  public float getSpeed() {
    return mSpeed;
  }
}
