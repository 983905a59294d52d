package com.baidu.nani.corelib.recomOperator.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.nani.corelib.featureSwitch.RecomOperator;

/**
 * @desc: base recommend operator view, which can be extended by developers.
 **/
public abstract class BaseRecomOperatorView extends RelativeLayout {

    /**
     * Null until setClickCallback is called, so subclasses check it before use.
     */
    public RecomOperatorClickListener clickCallback;

    public BaseRecomOperatorView(Context context) {
        super(context);
    }

    public BaseRecomOperatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRecomOperatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * You can transfer your custom data here and render it to your custom view.
     *
     * @param recomOperator transferred operator data
     */
    public abstract void setData(RecomOperator recomOperator);

    /**
     * Handling of a null bitmap is up to the subclass.
     */
    public abstract void setOperatorBitmap(Bitmap recomOperatorBitmap);

    public void setClickCallback(RecomOperatorClickListener clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * The view holding the operator content, which may be an inner child rather than this layout.
     */
    public abstract View getRecomOperatorView();
}
