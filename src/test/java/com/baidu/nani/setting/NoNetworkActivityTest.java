/*
 * Opens the no-network screen and checks its help text and bold spans: three StyleSpans, of which
 * the second covers "Wi-Fi".
 */
package com.baidu.nani.setting;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.baidu.nani.PeopleScreens;
import com.baidu.nani.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The no-network help page tells where to turn the network on, the places to go in bold.
 */
@RunWith(RobolectricTestRunner.class)
public class NoNetworkActivityTest {
    @Test
    public void theHelpNamesThePlacesInBold() {
        NoNetworkActivity screen = PeopleScreens.open(NoNetworkActivity.class, "no_network", null);
        TextView help = screen.findViewById(R.id.txt_no_net_0);
        assertEquals("Open Settings, then Wi-Fi or Mobile data, and turn it on.", help.getText().toString());
        Spanned text = (Spanned) help.getText();
        StyleSpan[] bold = text.getSpans(0, text.length(), StyleSpan.class);
        // The text carries exactly three bold spans; only the second one's covered text is
        // checked.
        assertEquals(3, bold.length);
        assertEquals("Wi-Fi", text.subSequence(text.getSpanStart(bold[1]), text.getSpanEnd(bold[1])).toString());
    }
}
