/*
 * Decides whether and where to show a remotely configured operator banner. showOperator reads the
 * current operator from FeatureSwitchManager. It skips that operator when it equals the last one
 * seen, or when it matches the closed record that ClosableRecomOperatorDisplay writes to shared
 * preferences. Otherwise it loads the operator's picture asynchronously and, once the bitmap
 * arrives, attaches a ClosableRecomOperatorDisplay to the container given by setContainer, or to
 * the window decor view if none was given. onResume and onPause switch the visibility of the
 * current display.
 */
package com.baidu.nani.corelib.recomOperator;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.featureSwitch.RecomOperator;
import com.baidu.nani.corelib.recomOperator.view.BaseRecomOperatorDisplay;
import com.baidu.nani.corelib.recomOperator.view.ClosableRecomOperatorDisplay;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.widget.ImageLoader;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class RecomOperatorPresenter {

    private Activity activity;
    private ViewGroup containerView;
    private BaseRecomOperatorDisplay operatorView;
    private boolean isResumed;
    /**
     * True from the moment a display is attached until hideOperator runs; showOperator uses it to
     * dismiss the old display before loading a new one.
     */
    private boolean isOperatorShown = false;
    /**
     * The last operator received from the feature switch, compared with equals so that repeated
     * calls with the same configuration do nothing.
     */
    private RecomOperator recomOperator;

    public RecomOperatorPresenter(Activity activity) {
        this.activity = activity;
    }

    public void showOperator() {
        final RecomOperator recomOperator = FeatureSwitchManager.getInstance().getRecomOperator();

        // With no operator configured, any shown display is removed and the closed record is
        // cleared, so a later operator is shown even if it matches one the user closed earlier.
        if (recomOperator == null) {
            if (isOperatorShown) {
                hideOperator();
            }
            SharedPrefManager.getInstance().putString("key_closed_operator", "");
            this.recomOperator = null;
        } else {
            if (!recomOperator.equals(this.recomOperator)) {
                this.recomOperator = recomOperator;
                // Holds the toString of the operator the user last closed; an empty value means
                // nothing is recorded.
                String md5 = SharedPrefManager.getInstance().getString("key_closed_operator", "");
                if (!StringUtils2.isEmpty(md5)) {
                    // The user closed this same operator before.
                    if (md5.equals(this.recomOperator.toString())) {
                        // this.recomOperator was already updated above, so later calls with the
                        // same operator stop at the equals check and it stays hidden.
                        return;
                    } else {
                        // A different operator invalidates the record, so only the most recently
                        // closed operator is ever suppressed.
                        SharedPrefManager.getInstance().putString("key_closed_operator", "");
                    }
                }

                if (isOperatorShown) {
                    hideOperator();
                }

                // The bitmap arrives asynchronously and containerView is read only at that point,
                // so a setContainer call made before then still decides the placement; a null
                // bitmap shows nothing.
                ImageLoader.with(NaniApplication2.getAppContext()).asBitmap().load(recomOperator.pic_url).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                        if (resource != null) {
                            if (containerView != null) {
                                showInContainer(containerView, resource);
                            } else {
                                showOnDecorView(resource);
                            }
                        }
                    }
                });
            }
        }
    }

    public void setContainer(ViewGroup root) {
        this.containerView = root;
    }

    private void showOnDecorView(Bitmap recomOperatorImg) {
        operatorView = new ClosableRecomOperatorDisplay(activity);
        operatorView.show(recomOperatorImg, recomOperator, (ViewGroup) activity.getWindow().getDecorView());
        isOperatorShown = true;

        // Applies the visibility that onResume sets to the newly created view, so it matches the
        // state the host is already in.
        if (isResumed) {
            onResume();
        }
    }

    private void showInContainer(ViewGroup root, Bitmap recomOperatorImg) {
        operatorView = new ClosableRecomOperatorDisplay(activity);
        operatorView.show(recomOperatorImg, recomOperator, root);
        isOperatorShown = true;

        if (isResumed) {
            // Applies the visibility that onResume sets to the newly created view, so it matches
            // the state the host is already in.
            onResume();
        }
    }

    public void onResume() {
        isResumed = true;
        if (operatorView != null) {
            operatorView.hide();
        }
    }

    public void onPause() {
        isResumed = false;
        if (operatorView != null) {
            operatorView.reveal();
        }
    }

    public void hideOperator() {
        if (operatorView != null) {
            operatorView.dismiss();
        }
        isOperatorShown = false;
    }

}
