/*
 * Base for operator displays. show creates the view through the subclass's createView, gives it
 * the operator and bitmap, adds it to the given container and fades it in. hide and reveal switch
 * visibility, and dismiss ends in removeFromContainer. The click callbacks are empty here, so
 * subclasses override only the ones they need.
 */
package com.baidu.nani.corelib.recomOperator.view;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.nani.corelib.featureSwitch.RecomOperator;

/**
 * The base class of recommend operator display implementation.
 *
 */
public abstract class BaseRecomOperatorDisplay implements RecomOperatorClickListener {

    protected BaseRecomOperatorView operatorView;
    protected ViewGroup container;
    protected RecomOperator recomOperator;

    // Creates the operator view that is added to the container.
    public abstract BaseRecomOperatorView createView(ViewGroup container);

    public void show(Bitmap recomOperatorBitmap, RecomOperator recomOperator, ViewGroup rootView){
        // Does nothing when either argument is null, leaving the fields untouched, so hide, reveal
        // and remove stay no-ops on a fresh instance.
        if (recomOperator != null && rootView != null) {
            this.recomOperator = recomOperator;

            container = rootView;
            operatorView = createView(container);

            operatorView.setData(recomOperator);
            operatorView.setOperatorBitmap(recomOperatorBitmap);

            // Add operatorView to container.
            container.addView(operatorView);

            animateIn();
        }
    }

    public void hide() {
        if (operatorView != null) {
            operatorView.setVisibility(View.INVISIBLE);
        }
    }

    public void reveal() {
        if (operatorView != null) {
            operatorView.setVisibility(View.VISIBLE);
            animateIn();
        }
    }

    public void removeFromContainer() {
        if (operatorView != null && container != null) {
            // Removes the view only while it is still a child of this container, so a second
            // removal, or one after the view was detached some other way, has no effect.
            if (operatorView.getParent() == container) {
                container.removeView(operatorView);
            }
        }
    }

    public void animateIn() {
        // Fade in.
        operatorView.setAlpha(0f);
        // Starts from alpha 0 every time, so each reveal replays the full one-second fade.
        operatorView.animate().setDuration(1000).alpha(1f);
    }

    public void dismiss() {
        remove();
    }

    public void remove() {
        removeFromContainer();
    }

    @Override
    public void onOperatorClicked() {

    }

    @Override
    public void onOperatorClosed() {

    }
}
