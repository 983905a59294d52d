/*
 * Shows a no-network help screen whose single text view holds seven string resources joined in
 * order. The second, fourth and sixth pieces are bold and colored with font_a, and the others stay
 * plain. Tapping the back arrow finishes the activity.
 */
package com.baidu.nani.setting;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.util.ResourceUtil;

public class NoNetworkActivity extends BaseActivity {
    @BindView(R.id.txt_no_net_0)
    TextView m0TextView;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_no_network;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SpannableStringBuilder spruceText = new SpannableStringBuilder();

        spruceText.append(ResourceUtil.getString(R.string.no_network_1_0));
        // Records where the next piece starts so the spans cover only that piece; if the first
        // piece has 10 characters and the second 4, both spans cover 10 to 14.
        int oldSpanLength = spruceText.length();
        spruceText.append(ResourceUtil.getString(R.string.no_network_1_1));
        // With SPAN_EXCLUSIVE_EXCLUSIVE, text appended right after the span does not take on its
        // style, so the following plain piece stays unstyled.
        spruceText.setSpan(new StyleSpan(Typeface.BOLD), oldSpanLength, spruceText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spruceText.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.font_a, this)),
                oldSpanLength, spruceText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spruceText.append(ResourceUtil.getString(R.string.no_network_1_2));

        // The same start marker is reused for the fourth piece, now measured after the third piece
        // has been appended.
        oldSpanLength = spruceText.length();
        spruceText.append(ResourceUtil.getString(R.string.no_network_1_3));
        spruceText.setSpan(new StyleSpan(Typeface.BOLD), oldSpanLength, spruceText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spruceText.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.font_a, this)),
                oldSpanLength, spruceText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spruceText.append(ResourceUtil.getString(R.string.no_network_1_4));

        oldSpanLength = spruceText.length();
        spruceText.append(ResourceUtil.getString(R.string.no_network_1_5));
        spruceText.setSpan(new StyleSpan(Typeface.BOLD), oldSpanLength, spruceText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spruceText.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.font_a, this)),
                oldSpanLength, spruceText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spruceText.append(ResourceUtil.getString(R.string.no_network_1_6));
        // The whole styled text is set once, after all seven pieces are in place.
        m0TextView.setText(spruceText);
    }

    @OnClick(R.id.img_navi_left)
    public void onClick(View view) {
        finish();
    }
}
