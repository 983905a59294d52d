/*
 * Pages full-screen images in a ViewPager, one GalleryPhotoView per path. Each page is built on
 * demand, loaded through ImageLoader and removed again when the pager destroys it. The adapter
 * also listens to every page: an exit gesture finishes the hosting activity, and a long press is
 * forwarded to the OnLongPressListener.
 */
package com.baidu.nani.album.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.nani.album.listener.OnLongPressListener;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.widget.ImageLoader;
import com.baidu.nani.widget.GalleryPhotoView;

import java.util.ArrayList;

public class GalleryAdapter extends PagerAdapter implements View.OnLongClickListener, GalleryPhotoView
        .ExitListener {

    private ArrayList<String> pathList;
    private OnLongPressListener listener;
    private Activity activity;

    public GalleryAdapter(Activity activity, OnLongPressListener listener, ArrayList<String> needDisplayImageList) {
        pathList = needDisplayImageList;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return ListUtils.size(pathList);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final GalleryPhotoView photoView = new GalleryPhotoView(container.getContext());
        photoView.setOnExitListener(this);
        photoView.setOnLongClickListener(this);
        photoView.setEnableAnimation(true);

        // The image is decoded as a bitmap from the path at this page's position and delivered
        // into the view once loading completes.
        ImageLoader.with(container.getContext()).asBitmap().load(pathList.get(position)).into(photoView);

        // The page is attached to the container here because the pager expects the returned key's
        // view to already be in it.
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onExit(GalleryPhotoView view, float translateX, float translateY, float width, float height) {
        // Every exit gesture closes the whole screen; the translation and size arguments are not
        // used.
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (listener != null) {
            listener.onLongPress();
        }
        // Returning false leaves the long click unconsumed after the listener has been told.
        return false;
    }
}
