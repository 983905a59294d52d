/*
 * Operator display that inflates the recom_operator_view layout, registers itself as the view's
 * click listener and reports statistics events when the view is shown, clicked and closed. A click
 * opens the operator's link through UriRouter. Closing removes the view from the container it was
 * shown in and stores the operator's toString under key_closed_operator, which
 * RecomOperatorPresenter.showOperator checks so the same operator does not reappear.
 */
package com.baidu.nani.corelib.recomOperator.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.baidu.nani.corelib.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.featureSwitch.RecomOperator;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.router.UriRouter;

public class ClosableRecomOperatorDisplay extends BaseRecomOperatorDisplay {

    private Context context;
    private BaseRecomOperatorView createdView;
    private ViewGroup containerView;

    public ClosableRecomOperatorDisplay(Context context) {
        super();
        this.context = context;
    }

    @Override
    public BaseRecomOperatorView createView(ViewGroup container) {
        // The inflated root must be a BaseRecomOperatorView or the cast fails. It is inflated with
        // the application context and attachToRoot false, because the base show adds it to the
        // container itself.
        BaseRecomOperatorView operatorView = (BaseRecomOperatorView)LayoutInflater.from(NaniApplication2.getInstance())
                .inflate(R.layout.recom_operator_view, container, false);
        operatorView.setClickCallback(this);

        createdView = operatorView;

        return operatorView;
    }

    @Override
    public void show(Bitmap recomOperatorBitmap, RecomOperator recomOperator, ViewGroup rootView) {
        super.show(recomOperatorBitmap, recomOperator, rootView);
        // Kept for onOperatorClosed, and set even when super.show returned early on a null
        // argument.
        containerView = rootView;
        if (this.recomOperator != null) {
            // obj_type is 1 for a closable operator and 2 otherwise, matching the click event
            // below.
            StatsReporter.report(new StatsEvent("c13093").addParam("obj_type", this.recomOperator.isClosable() ? 1 : 2));
        }
    }

    @Override
    public void onOperatorClicked() {
        super.onOperatorClicked();

        // A null link skips navigation, but the click is still reported.
        if (recomOperator.link != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("na_source", 1);
            UriRouter.open(context, recomOperator.link, bundle);
        }

        // C13094: Click operator. obj_type 是否可关闭： 1 - 可关闭，2 - 不可关闭
        StatsReporter.report(new StatsEvent("c13094").addParam("obj_type", recomOperator.isClosable() ? 1 : 2));
    }

    @Override
    public void onOperatorClosed() {
        super.onOperatorClosed();

        // createdView exists only if createView ran inside show, so when no view was shown nothing
        // is removed, recorded or reported.
        if (containerView != null && createdView != null) {
            containerView.removeView(createdView);

            // Record closed. Only save one record here.
            SharedPrefManager.getInstance().putString("key_closed_operator", recomOperator.toString());

            // C13095: Tap the operator close button
            StatsReporter.report(new StatsEvent("c13095"));
        }
    }

}
