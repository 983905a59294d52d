/*
 * A pull-down header that its owner fills in. The constructor inflates the layout into the header
 * itself and keeps four of its views. The setters put the total, the description, a picture loaded
 * with Glide and one line per task into those views. The refresh layout fades the whole header
 * through onMoving and leaves it unchanged on state changes.
 */
package com.baidu.nani.widget.refresh.header;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.nani.R;
import com.baidu.nani.widget.PersonRefreshImageView;
import com.baidu.nani.widget.PersonRefreshTextView;
import com.baidu.nani.widget.refresh.api.RefreshLayout;
import com.baidu.nani.widget.refresh.constant.RefreshState;
import com.bumptech.glide.Glide;

/**
 * The person page's pull-down header: the user's task center (what was earned in all, its picture
 * and a line for each task with what it gives), shown as the page is pulled down.
 */
public class PersonHeader extends FrameLayout implements com.baidu.nani.widget.refresh.api.RefreshHeader {

    private final TextView mTotalTextView;
    private final TextView mDescTextView;
    private final PersonRefreshImageView mAdImageView;
    private final LinearLayout mTaskLayout;

    public PersonHeader(Context context) {
        super(context);
        // Inflating with attachToRoot true makes the layout's views children of this header, so
        // the findViewById calls below only work after this line.
        LayoutInflater.from(context).inflate(R.layout.layout_person_header, this, true);
        mTotalTextView = (TextView) findViewById(R.id.txt_person_header_total);
        mDescTextView = (TextView) findViewById(R.id.txt_person_header_desc);
        mAdImageView = (PersonRefreshImageView) findViewById(R.id.img_person_header_ad);
        mTaskLayout = (LinearLayout) findViewById(R.id.layout_person_header_tasks);
    }

    public void setTotalReward(String total, String desc) {
        mTotalTextView.setText(total);
        mDescTextView.setText(desc);
    }

    public void setADImageVIew(String url) {
        // Every call makes the picture visible, and nothing in this class hides it again.
        mAdImageView.setVisibility(VISIBLE);
        Glide.with(getContext()).load(url).into(mAdImageView);
    }

    public void clearTasks() {
        // With every line dropped, the next setTask builds lines again from index 0.
        mTaskLayout.removeAllViews();
    }

    /**
     * The task's line at index, added (with any empty lines before it) when it isn't there yet.
     */
    public void setTask(int index, String amount, String title) {
        while (mTaskLayout.getChildCount() <= index) {
            TextView line = new PersonRefreshTextView(getContext());
            line.setTextColor(getResources().getColor(R.color.font_b));
            // getDimension already returns pixels, hence COMPLEX_UNIT_PX; a scaled unit would
            // convert the value a second time.
            line.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontsize24));
            mTaskLayout.addView(line);
        }
        ((TextView) mTaskLayout.getChildAt(index)).setText(title + "  " + amount);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onMoving(float percent, int offset, int height) {
        // The whole header fades, not just one child, and it is fully opaque from percent 1
        // upward.
        setAlpha(Math.min(1f, percent));
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
    }
}
