/*
 * Hosts the video material picker screen by placing a VideoMaterialFragment in its frame container
 * and passing a chosen material back to the screen that opened it. The fragment is added only on a
 * fresh start. When a child screen opened with request code 10007 returns RESULT_OK, its data
 * Intent becomes this activity's result and the activity closes.
 */
package com.baidu.nani.videomaterial;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.anim.ActivityAnim;

public class VideoMaterialActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSwipeBackAllowed(false);
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment it already holds, so adding
        // another one here would stack a duplicate over it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.video_material_frame_container, VideoMaterialFragment.newInstance(), VideoMaterialFragment.class
                    .getName()).commit();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_video_material;
    }

    @Override
    public void enterAnimation() {
        ActivityAnim.enterAnim(this, 4);
    }

    @Override
    public void exitAnimation() {
        ActivityAnim.exitAnim(this, 4);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, or with any other request code, leave this screen open and
        // set no result.
        if (resultCode == RESULT_OK) {
            // 选中素材后把结果带回上一页
            if (requestCode == 10007) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }
}
