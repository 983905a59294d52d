/*
 * Opens the edit info screen with user 1's UserItemData. It changes the name and signature by
 * typing and the sex and birthday through dialogs, then taps the right navigation button. After
 * waiting for the screen to finish, it reads user 1's row in the stub server to check that every
 * field was saved in one go.
 */
package com.baidu.nani.setting;

import static com.baidu.nani.PeopleScreens.click;
import static com.baidu.nani.PeopleScreens.clickInDialog;
import static com.baidu.nani.PeopleScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.nani.PeopleScreens;
import com.baidu.nani.R;
import com.baidu.nani.corelib.data.UserItemData;
import com.baidu.nani.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Editing the profile: name, sex, birthday (through the date picker) and signature are saved
 * together to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class EditInfoActivityTest {
    @Before
    public void setUp() throws Exception {
        PeopleScreens.serve("");
        PeopleScreens.signIn();
    }

    @After
    public void tearDown() {
        PeopleScreens.stop();
    }

    @Test
    public void theEditedProfileIsSaved() throws Exception {
        // gender "2" here is what the screen shows as "Female".
        UserItemData user = new UserItemData();
        user.user_id = "1";
        user.user_name = "mia";
        user.name_show = "Mia";
        user.gender = "2";
        user.intro = "dance";
        Bundle extras = new Bundle();
        extras.putParcelable("user", user);
        EditInfoActivity screen = PeopleScreens.open(EditInfoActivity.class, "editinfo", extras);
        assertEquals("Female", ((TextView) screen.findViewById(R.id.txt_edit_info_sex)).getText().toString());

        EditText name = screen.findViewById(R.id.edit_edit_info_nickname);
        // Robolectric keeps the activity's focus apart from the views'; the user is in the name field.
        shadowOf(screen).setCurrentFocus(name);
        name.setText("Mia Lee");
        ((EditText) screen.findViewById(R.id.edit_edit_info_signature)).setText("dance and music");
        click(screen.findViewById(R.id.txt_edit_info_sex));
        clickInDialog("Male");
        TextView birthday = screen.findViewById(R.id.txt_edit_info_birthday);
        click(birthday);
        clickInDialog("OK");
        // Pressing OK without moving the picker puts 2000-01-01 in the text.
        assertEquals("2000-01-01", birthday.getText().toString());

        click(screen.findViewById(R.id.txt_navi_right_0));
        waitFor(screen::isFinishing);
        // In the seeded users, the row at index 1 is Mia's, the account being edited.
        JsonObject mia = StubServer.rows("users").get(1);
        assertEquals("Mia Lee", mia.get("nick").getAsString());
        // Choosing "Male" is saved as "1", where the initial "2" showed as "Female".
        assertEquals("1", mia.get("gender").getAsString());
        assertEquals("dance and music", mia.get("intro").getAsString());
        // The birthday sent to the server is the value kept in the view's tag, not its displayed
        // text, so the stored birth must equal the tag.
        assertEquals(birthday.getTag(), mia.get("birth").getAsString());
    }
}
