/*
 * Shows a three-step progress indicator: an image for the current step and three labels, with
 * labels up to and including the current step in one colour and later ones in another. The step
 * and the label array come from XML attributes, defaulting to step 1 and a built-in array, and are
 * applied after the layout is inflated. The setters can change them later. Out-of-range steps and
 * arrays that don't hold exactly three strings are logged and ignored, keeping what was shown
 * before.
 */
package com.baidu.nani.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.ResourceUtil;

public class SociatyStepLayout extends LinearLayout {

    private final int orientation = LinearLayout.VERTICAL;
    private final int defaultStepArrId = R.array.society_step_array;
    private int currStep;
    private int stepArrId;
    private ImageView stepIndexImage;
    private TextView step1TextView;
    private TextView step2TextView;
    private TextView step3TextView;
    private String[] stepTexts;

    public SociatyStepLayout(Context context) {
        this(context, null);
    }

    public SociatyStepLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SociatyStepLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // recycle afterwards returns the TypedArray once both values have been copied out.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SociatyStepLayout, defStyle, 0);
        if (ta != null) {
            currStep = ta.getInt(R.styleable.SociatyStepLayout_currStep, 1);
            stepArrId = ta.getResourceId(R.styleable.SociatyStepLayout_stepArray, defaultStepArrId);

            ta.recycle();
        }
        // Runs after the attributes are read because initView applies currStep and stepArrId to
        // the inflated views.
        initView(context);
    }

    private void initView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.layout_sociaty_step, this, true);
        stepIndexImage = (ImageView) root.findViewById(R.id.step_index_iv);
        step1TextView = (TextView) root.findViewById(R.id.step_tv1);
        step2TextView = (TextView) root.findViewById(R.id.step_tv2);
        step3TextView = (TextView) root.findViewById(R.id.step_tv3);
        setCurrStep(currStep);
        setStepArrId(stepArrId);
        setOrientation(orientation);
    }

    public void setStepArrId(int stepArrId) {
        String[] texts = ResourceUtil.getStringArray(stepArrId);
        // A rejected array leaves stepArrId, stepTexts and the labels unchanged.
        if (texts == null || texts.length != 3) {
            LogUtil.warn("SociatyStepLayout: array == null || array.length != 3");
            return;
        }
        this.stepArrId = stepArrId;
        this.stepTexts = texts;
        step1TextView.setText(stepTexts[0]);
        step2TextView.setText(stepTexts[1]);
        step3TextView.setText(stepTexts[2]);
    }

    public void setCurrStep(int currStep) {
        // Valid steps are 1 to 3; anything else keeps the previous step, image and colours.
        if (currStep > 3 || currStep < 1) {
            LogUtil.warn("SociatyStepLayout: step > 3 || step < 1");
            return;
        }
        this.currStep = currStep;
        stepIndexImage.setImageResource(getStepImgResId());
        step1TextView.setTextColor(getStepColor(0));
        step2TextView.setTextColor(getStepColor(1));
        step3TextView.setTextColor(getStepColor(2));
    }

    private int getStepImgResId() {
        // Step 1 is also the fallback, though setCurrStep only lets 1 to 3 through.
        int imgResId = R.drawable.pic_guild_process1;
        if (currStep == 1) {
            imgResId = R.drawable.pic_guild_process1;
        } else if (currStep == 2) {
            imgResId = R.drawable.pic_guild_process2;
        } else if (currStep == 3) {
            imgResId = R.drawable.pic_guild_process3;
        }
        return imgResId;
    }

    private boolean isStepCompleted(int step) {
        // Takes a 0-based label index while currStep is 1-based, so step 2 marks indices 0 and 1
        // as done and index 2 as not done.
        return currStep > step;
    }

    private int getStepColor(int step) {
        return ResourceUtil.getColorById(isStepCompleted(step) ? R.color.font_a : R.color.font_c);
    }
}
