/*
 * A vertical tab that inflates cloud_music_tab_layout and shows a tag's picture and name. setData
 * ignores a null tag and leaves the image or title untouched when pic or name is empty, so a
 * reused view keeps whatever it showed before.
 */
package com.baidu.nani.cloudmusic;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.widget.TbVImageView;

public class CloudMusicTabView extends LinearLayout {
    private TbVImageView image;
    private TextView title;

    public CloudMusicTabView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Runs from the constructor, so image and title are bound before setData can be called.
     */
    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.cloud_music_tab_layout, this);
        image = (TbVImageView) findViewById(R.id.img_cloud_music_tab);
        title = (TextView) findViewById(R.id.text_cloud_music_tab);
    }

    public void setData(CloudMusicResult.TagList tag) {
        if (tag != null) {
            if (!StringUtils2.isEmpty(tag.pic)) {
                image.loadImage(tag.pic);
            }
            if (!StringUtils2.isEmpty(tag.name)) {
                title.setText(tag.name);
            }
        }
    }
}
