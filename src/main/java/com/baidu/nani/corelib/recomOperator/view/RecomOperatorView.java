/*
 * Default operator view. The constructors inflate recom_operator_view_content into this layout and
 * wire the image and the close button to clickCallback, which ClosableRecomOperatorDisplay sets to
 * itself. setData shows the close button only for closable operators, and setOperatorBitmap puts
 * the loaded picture into the image.
 */
package com.baidu.nani.corelib.recomOperator.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.nani.corelib.R;
import com.baidu.nani.corelib.featureSwitch.RecomOperator;

public class RecomOperatorView extends BaseRecomOperatorView {

    private ViewGroup container;
    private ImageView operatorImage;
    private ImageView closeButton;

    public RecomOperatorView(Context context) {
        // The shorter constructors chain down to the three-argument one, so inflation and
        // initViews run exactly once whichever constructor the layout inflater calls.
        this(context, null);
    }

    public RecomOperatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecomOperatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.recom_operator_view_content, this);
        initViews();
    }

    private void initViews() {
        // All child lookups go through this inner group, which getRecomOperatorView also returns.
        container = (ViewGroup) findViewById(R.id.opreator_view);

        // Operator Image.
        operatorImage = (ImageView) container.findViewById(R.id.oprerator_img);
        operatorImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that happen before a callback is set are ignored.
                if (clickCallback != null) {
                    clickCallback.onOperatorClicked();
                }
            }
        });

        closeButton =  (ImageView) container.findViewById(R.id.opreator_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallback != null) {
                    clickCallback.onOperatorClosed();
                }
            }
        });
    }

    @Override
    public void setData(RecomOperator recomOperator) {
        if (recomOperator != null) {
            // GONE rather than INVISIBLE, so a non-closable operator leaves no space for the
            // button; a null operator leaves the current visibility unchanged.
            if (recomOperator.isClosable()) {
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setOperatorBitmap(Bitmap bitmap) {
        // A null bitmap keeps whatever image the layout already had.
        if (operatorImage != null && bitmap != null) {
            operatorImage.setImageBitmap(bitmap);
        }
    }

    @Override
    public View getRecomOperatorView() {
        return container;
    }
}
