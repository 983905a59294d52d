package com.baidu.nani.scratch;

import android.os.Bundle;
import android.widget.EditText;
import com.baidu.nani.PeopleScreens;
import com.baidu.nani.R;
import com.baidu.nani.corelib.data.UserItemData;
import com.baidu.nani.setting.EditInfoActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test
    public void probe() throws Exception {
        PeopleScreens.serve("");
        PeopleScreens.signIn();
        UserItemData user = new UserItemData();
        user.user_id = "1"; user.name_show = "Mia"; user.gender = "2";
        Bundle extras = new Bundle();
        extras.putParcelable("user", user);
        EditInfoActivity screen = PeopleScreens.open(EditInfoActivity.class, "editinfo", extras);
        EditText name = screen.findViewById(R.id.edit_edit_info_nickname);
        System.err.println("focusable " + name.isFocusable() + " ftm " + name.isFocusableInTouchMode() + " shown " + name.isShown() + " w " + name.getWidth() + " enabled " + name.isEnabled());
        System.err.println("req " + name.requestFocus() + " has " + name.hasFocus() + " cur " + screen.getCurrentFocus() + " decorfocus " + screen.getWindow().getDecorView().findFocus());
        System.err.println("content " + screen.findViewById(android.R.id.content) + " window " + screen.getWindow() + " decor==root " + (screen.getWindow().getDecorView().getRootView()));
        android.view.View v = name; while (v.getParent() instanceof android.view.View) { v = (android.view.View) v.getParent(); System.err.println(" parent " + v.getClass().getSimpleName() + " desc=" + ((android.view.ViewGroup) v).getDescendantFocusability()); }
        System.err.println(" top parent " + name.getRootView() + " " + name.getRootView().getParent());
        PeopleScreens.stop();
    }
}
