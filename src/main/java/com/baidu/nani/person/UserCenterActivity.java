package com.baidu.nani.person;

import android.os.Bundle;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.fragment.PersonFragment;

/**
 * 个人主页 (scheme host usercenter): the person page on a screen of its own, for the uid and the
 * from that its callers put in the extras. The page shows a back button and, for another user,
 * the follow button and the report menu.
 */
public class UserCenterActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            PersonFragment fragment = PersonFragment.newInstance(getIntent(), getIntent().getStringExtra("uid"), true,
                    getIntent().getStringExtra("from"));
            getSupportFragmentManager().beginTransaction().add(R.id.user_center_frame_container, fragment,
                    PersonFragment.class.getName()).commit();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_user_center;
    }
}
