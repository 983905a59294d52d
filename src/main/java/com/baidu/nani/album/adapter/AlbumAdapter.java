/*
 * Shows image thumbnails from a list of ImageFileInfo in a RecyclerView. setImages swaps the whole
 * list and rebinds every row. Each row inflates item_album and passes the click listener on to
 * AlbumViewHolder, and getImagePath lets a click handler turn a position back into a file path.
 */
package com.baidu.nani.album.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.nani.R;
import com.baidu.nani.album.listener.OnItemClickListener;
import com.baidu.nani.album.vh.AlbumViewHolder;
import com.baidu.nani.corelib.media.ImageFileInfo;
import com.baidu.nani.corelib.util.ListUtils;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumViewHolder> {

    private OnItemClickListener listener;
    private List<ImageFileInfo> imageList;

    public AlbumAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list reference without copying it, so later edits to that list only
     * appear after another notify call.
     */
    public void setImages(List<ImageFileInfo> imageFileInfoList) {
        imageList = imageFileInfoList;
        notifyDataSetChanged();
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false);

        return new AlbumViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        // ListUtils.size reports zero items for a null list, so this guard only matters for binds
        // that happen before setImages.
        if (imageList != null) {
            final ImageFileInfo fileInfo = imageList.get(position);
            holder.loadImage(fileInfo.path);
        }
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(imageList);
    }

    public String getImagePath(int position) {
        // Returns an empty string when no images are loaded, rather than indexing into a null or
        // empty list.
        if (ListUtils.size(imageList) == 0) {
            return "";
        }

        final ImageFileInfo imageFileInfo = imageList.get(position);
        return imageFileInfo.path;
    }

}
