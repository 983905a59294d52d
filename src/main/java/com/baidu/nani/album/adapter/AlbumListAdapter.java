/*
 * Lists albums as RecyclerView rows showing a cover, a name, a count and a selection highlight.
 * setAlbums replaces the data and setSelected moves the highlight. Row clicks reach the
 * OnPositionChangedListener given at construction through AlbumListViewHolder. selectedPosition
 * starts at 0, so the first row is highlighted before any selection is made.
 */
package com.baidu.nani.album.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.nani.R;
import com.baidu.nani.album.listener.OnPositionChangedListener;
import com.baidu.nani.album.vh.AlbumListViewHolder;
import com.baidu.nani.corelib.media.AlbumData;
import com.baidu.nani.corelib.media.ImageFileInfo;
import com.baidu.nani.corelib.media.MediaFileInfo;
import com.baidu.nani.corelib.util.ListUtils;

import java.util.List;

public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListViewHolder> {
    private List<AlbumData> albumList;
    private OnPositionChangedListener listener;
    /**
     * Index of the highlighted row; defaults to 0 until setSelected is called.
     */
    private int selectedPosition;

    public AlbumListAdapter(OnPositionChangedListener listener) {
        this.listener = listener;
    }

    public void setAlbums(List<AlbumData> albumDataList) {
        this.albumList = albumDataList;
        notifyDataSetChanged();
    }

    /**
     * Both the previously selected row and the newly selected row are refreshed.
     */
    public void setSelected(int position) {
        // The old index must be read before it is overwritten so both rows rebind; for example,
        // moving from 2 to 5 refreshes only rows 2 and 5.
        int previousPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(previousPosition);
        notifyItemChanged(selectedPosition);
    }

    @Override
    public AlbumListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_list, parent, false);

        return new AlbumListViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(AlbumListViewHolder holder, int position) {
        final AlbumData albumData = albumList.get(position);
        final MediaFileInfo mediaFileInfo = albumData.getCover();
        // Name, count and highlight are only bound when the cover is an ImageFileInfo; any other
        // cover type leaves the recycled holder's previous content untouched.
        if (mediaFileInfo instanceof ImageFileInfo) {
            ImageFileInfo imageFileInfo = (ImageFileInfo) mediaFileInfo;
            holder.loadImage(imageFileInfo.path);
            holder.setInfo(albumData.getAlbumName(), albumData.getCount());
            holder.setSelectedState(selectedPosition == position);
        }
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(albumList);
    }

}
