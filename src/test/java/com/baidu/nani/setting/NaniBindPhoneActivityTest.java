/*
 * Each test starts on the bind screen with a pass cookie for user 1, a number typed in and the
 * send-code button tapped. setUp waits until the stub server's sms table holds exactly one code,
 * which code() reads back. The tests then type the right or a wrong code, or retype the phone, and
 * check user 1's row, the toast and the buttons.
 */
package com.baidu.nani.setting;

import static com.baidu.nani.PeopleScreens.click;
import static com.baidu.nani.PeopleScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.nani.PeopleScreens;
import com.baidu.nani.R;
import com.baidu.nani.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Binding a phone number through the pass: the code goes out by SMS, and the right code binds the
 * number to the account; a wrong one binds nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class NaniBindPhoneActivityTest {
    private NaniBindPhoneActivity screen;

    @Before
    public void setUp() throws Exception {
        PeopleScreens.serve("");
        PeopleScreens.signIn();
        // The pass session of user 1, as the pass login leaves it.
        CookieManager.getInstance().setCookie("TBUSS", "bduss-mia");
        screen = PeopleScreens.open(NaniBindPhoneActivity.class, "nani_bind_phone", null);
        ((EditText) screen.findViewById(R.id.new_phone_edit)).setText("13812345678");
        click(screen.findViewById(R.id.new_phone_send_code));
        // The SMS request is asynchronous; waiting for the server's row guarantees that code()
        // finds a code.
        waitFor(() -> StubServer.rows("sms").size() == 1);
    }

    @After
    public void tearDown() {
        CookieManager.getInstance().removeAllCookies(null);
        PeopleScreens.stop();
    }

    private String code() {
        // The only sms row is the one sent in setUp.
        return StubServer.rows("sms").get(0).get("code").getAsString();
    }

    @Test
    public void theCodeFromTheSmsBindsThePhone() throws Exception {
        ((EditText) screen.findViewById(R.id.new_phone_code_edit)).setText(code());
        TextView bind = screen.findViewById(R.id.btn_phone_check);
        assertTrue(bind.isEnabled());
        click(bind);

        // The phone field is missing from the row until binding succeeds, so it is null-checked
        // before getAsString.
        waitFor(() -> "13812345678".equals(StubServer.rows("users").get(1).get("phone") == null ? null
                : StubServer.rows("users").get(1).get("phone").getAsString()));
        waitFor(() -> "Phone number bound".equals(PeopleScreens.lastToast()));
    }

    @Test
    public void retypingThePhoneDoesNotCutTheResendWaitShort() throws Exception {
        TextView send = screen.findViewById(R.id.new_phone_send_code);
        // After a code is sent, the send button stays disabled for the resend wait.
        waitFor(() -> send.isShown() && !send.isEnabled());
        EditText phone = screen.findViewById(R.id.new_phone_edit);
        // Deleting and retyping the last digit passes through an invalid number and back; the
        // resend wait must still keep the button disabled.
        phone.setText("1381234567");
        phone.setText("13812345678");

        assertFalse(send.isEnabled());
    }

    @Test
    public void aWrongCodeBindsNothing() throws Exception {
        // Picks a code that differs from the one sent, whatever that was.
        String wrong = code().equals("0000") ? "1111" : "0000";
        ((EditText) screen.findViewById(R.id.new_phone_code_edit)).setText(wrong);
        click(screen.findViewById(R.id.btn_phone_check));

        waitFor(() -> "wrong verification code".equals(PeopleScreens.lastToast()));
        // A wrong code leaves no phone on the row and sends no new SMS, and the bind button is
        // enabled again for another try.
        assertFalse(StubServer.rows("users").get(1).has("phone"));
        assertEquals(1, StubServer.rows("sms").size());
        assertTrue(screen.findViewById(R.id.btn_phone_check).isEnabled());
    }
}
