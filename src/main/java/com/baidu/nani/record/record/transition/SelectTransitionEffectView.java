/*
 * Shows a horizontal, scrollable row of transition effects and passes the user's choice on to a
 * listener. Every constructor calls initView, which inflates the effect-list layout and binds the
 * RecyclerView. It then builds a fixed list of ten EffectEntry items and hands that list to a
 * TransitionEffectAdapter. Because the adapter is created during construction, setListener can
 * forward the caller's EffectListener to it at any time after the view exists.
 */
package com.baidu.nani.record.record.transition;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.nani.R;
import com.baidu.nani.record.editvideo.data.EffectEntry;
import com.baidu.nani.record.editvideo.view.SelectFilterEffectView;
import com.baidu.nani.record.magicmusic.EffectType;

import java.util.ArrayList;
import java.util.List;

/**
 * 过渡选择视图
 */

public class SelectTransitionEffectView extends LinearLayout {

    /**
     * Starts as an empty list and is replaced by getEffectList's result in initView, so after
     * construction it holds the ten built-in entries.
     */
    private List<EffectEntry>              effects = new ArrayList<>();
    protected TransitionEffectAdapter adapter;

    @BindView(R.id.listview)
    protected RecyclerView mListView;

    public SelectTransitionEffectView(Context context) {
        super(context);
        initView();
    }

    public SelectTransitionEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SelectTransitionEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflation has to come before ButterKnife.bind, because binding looks up R.id.listview among
     * the children that inflate attaches to this view. The adapter is given the RecyclerView
     * before it is set on it, and the LinearLayoutManager is horizontal and not reversed, so
     * entries run left to right in list order.
     */
    public void initView() {
        inflate(getContext(), R.layout.layout_edit_effect, this);
        ButterKnife.bind(this);
        mListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        effects = getEffectList();
        adapter = new TransitionEffectAdapter(effects);
        adapter.setRecyclerView(mListView);
        mListView.setAdapter(adapter);
    }

    /**
     * Each entry pairs an icon drawable, the constant 4, a label read from string resources and an
     * EffectType. The order of the add calls is the order shown in the row. Labels are resolved
     * through the view's context at build time, so they follow the locale that is current when the
     * view is created.
     */
    private List<EffectEntry> getEffectList() {
        List<EffectEntry> list = new ArrayList<>();
        list.add(new EffectEntry(R.drawable.trans_both_screen, 4, getContext().getString(R.string
                .transition_both_screen), EffectType.TRANSITION_BOTH_SCREEN));
        list.add(new EffectEntry(R.drawable.trans_video_tow, 4, getContext().getString(R.string.transition_two),
                EffectType.TRANSITION_TWO));
        list.add(new EffectEntry(R.drawable.trans_video_one, 4, getContext().getString(R.string.transition_one),
                EffectType.TRANSITION_ONE));
        list.add(new EffectEntry(R.drawable.trans_right, 4, getContext().getString(R.string.transition_tran_right),
                EffectType.TRANSITION_TRAN_RIGHT));
        list.add(new EffectEntry(R.drawable.trans_left, 4, getContext().getString(R.string.transition_tran_left),
                EffectType.TRANSITION_TRAN_LEFT));
        list.add(new EffectEntry(R.drawable.alpha_one, 4, getContext().getString(R.string.transition_alpha_one),
                EffectType.TRANSITION_ALPHA_ONE));
        list.add(new EffectEntry(R.drawable.alpha_two, 4, getContext().getString(R.string.transition_alpha_two),
                EffectType.TRANSITION_ALPHA_TWO));
        list.add(new EffectEntry(R.drawable.trans_repeat, 4, getContext().getString(R.string.transition_tran_repeat),
                EffectType.TRANSITION_TRAN_REPEAT));
        list.add(new EffectEntry(R.drawable.alpha_repeat, 4, getContext().getString(R.string.transition_alpha_repeat),
                EffectType.TRANSITION_ALPHA_REPEAT));
        list.add(new EffectEntry(R.drawable.trans_shadow, 4, getContext().getString(R.string.transition_shadow),
                EffectType.TRANSITION_SHADOW));
        return list;
    }

    public void setListener(SelectFilterEffectView.EffectListener listener) {
        // The adapter is set in initView, which every constructor runs, so this check only matters
        // if initView ever fails part way.
        if (adapter != null) {
            adapter.setListener(listener);
        }
    }
}
