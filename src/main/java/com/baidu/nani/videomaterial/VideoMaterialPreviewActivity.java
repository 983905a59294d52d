/*
 * Hosts VideoMaterialPreviewFragment full screen, taking the material from the launching intent's
 * "video_material" extra and adding the fragment to the preview container.
 */
package com.baidu.nani.videomaterial;

import android.os.Bundle;
import android.view.WindowManager;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.data.MaterialData;

public class VideoMaterialPreviewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is added before the base class's onCreate runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment, so adding it only on
        // a fresh start avoids a duplicate.
        if (savedInstanceState == null && getIntent() != null) {
            MaterialData materialData = getIntent().getParcelableExtra("video_material");
            VideoMaterialPreviewFragment fragment = VideoMaterialPreviewFragment.newInstance(materialData);
            getSupportFragmentManager().beginTransaction().add(R.id.video_material_preview_container, fragment).commit();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_video_material_preview;
    }

    @Override
    protected int getImmersiveMode() {
        return 3;
    }
}
