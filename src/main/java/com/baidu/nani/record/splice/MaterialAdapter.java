/*
 * Shows splice materials in a RecyclerView as rows of cover, name and badge, backed by a list that
 * only grows through addMaterials. A full bind fills a row from that list and hides its spinner.
 * setDownloading instead sends a Boolean payload that only toggles the spinner. Binding row 5 asks
 * LoadMoreListener for more data, and a tap reports an index read from the tapped view's tag.
 */
package com.baidu.nani.record.splice;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.data.MaterialData;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.widget.TbVImageView;
import com.baidu.nani.corelib.widget.recyclerview.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MaterialAdapter extends RecyclerView.Adapter<MaterialAdapter.MaterialViewHolder> {

    /**
     * Callback for a row tap; the index comes from the tapped view's Integer tag, or is 0 when
     * that tag is absent or of another type.
     */
    public interface ItemClickListener {
        public void onItemClick(View view, int index);
    }

    /**
     * Invoked from onBindViewHolder whenever the row at position 5 is bound, so it can fire more
     * than once.
     */
    public interface LoadMoreListener {
        public void onLoadMore();
    }

    /**
     * Null until the first non-empty addMaterials; getItemCount then reports 0, so bind only runs
     * for positions the list already holds.
     */
    private List<MaterialData> materials;
    private ItemClickListener itemClickListener;
    private LoadMoreListener loadMoreListener;

    /**
     * Appends rather than replaces, so earlier items keep their positions; null or empty input
     * returns early without notifying.
     */
    public void addMaterials(List<MaterialData> list) {
        if (ListUtils.isListEmpty(list)) {
            return;
        }
        if (this.materials == null) {
            this.materials = new ArrayList<>();
        }
        this.materials.addAll(list);
        // Rebinds every visible row, and each full bind hides any spinner shown through
        // setDownloading.
        notifyDataSetChanged();
    }

    /**
     * Returns null when nothing is loaded or index is at or past the end, so callers must check
     * the result.
     */
    public MaterialData getMaterial(int index) {
        return materials != null && index < materials.size() ? materials.get(index) : null;
    }

    /**
     * Shows or hides the row's loading spinner, without binding the row again.
     */
    public void setDownloading(int position, boolean downloading) {
        // The Boolean travels as a payload and is picked up by the three-argument
        // onBindViewHolder.
        notifyItemChanged(position, downloading);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public MaterialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_splice_material_layout, parent, false);
        return new MaterialViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MaterialViewHolder holder, int position) {
        holder.bind(position);
        // Keyed on position, not on the end of the list: with 20 items, scrolling to the sixth row
        // calls onLoadMore, and it fires again whenever that row rebinds, for example after
        // addMaterials.
        if (position == 5 && loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public void onBindViewHolder(MaterialViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind. Otherwise only the last payload counts:
        // setDownloading(3, true) then setDownloading(3, false) before one layout pass gives
        // [true, false], so the spinner hides.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            boolean isShow = (boolean)payloads.get(payloads.size() - 1);
            holder.setLoading(isShow);
        }
    }

    @Override
    public int getItemCount() {
        return materials == null ? 0 : materials.size();
    }

    /**
     * Holds one inflated row's views, looked up once, plus a single click listener that is reused
     * across binds.
     */
    class MaterialViewHolder extends ItemViewHolder {
        FrameLayout container;
        TbVImageView image;
        TextView title;
        ProgressBar loadingView;
        ImageView sameBadge;

        public MaterialViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.item_container);
            image = itemView.findViewById(R.id.item_img);
            title = itemView.findViewById(R.id.item_text);
            loadingView = itemView.findViewById(R.id.item_loading);
            sameBadge = itemView.findViewById(R.id.iv_same);

            // The listener reads the tag at click time instead of capturing a position, so a
            // recycled row does not report the index from when it was created.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        int index = 0;
                        if (v.getTag() instanceof Integer) {
                            index = (int)v.getTag();
                        }
                        itemClickListener.onItemClick(v, index);
                    }
                }
            });
        }

        public void setLoading(boolean isShow) {
            if (isShow) {
                loadingView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.GONE);
            }
        }

        /**
         * Positions past the list only get a placeholder image load and keep the previous title
         * and badge. Every path then hides the spinner and tags container with the position.
         */
        public void bind(int position) {
            if (position < materials.size()) {
                MaterialData data = materials.get(position);
                // Corner and size arguments come from the ds4 and ds160 dimension resources,
                // converted to pixels.
                image.loadRounded(data.cover_url, image.getResources().getDimensionPixelSize(R.dimen.ds4),
                        container.getResources().getDimensionPixelSize(R.dimen.ds160),
                        container.getResources().getDimensionPixelSize(R.dimen.ds160));
                title.setText(data.material_name);

                if (data.isSame) {
                    sameBadge.setVisibility(View.VISIBLE);
                } else {
                    sameBadge.setVisibility(View.GONE);
                }
            } else {
                image.loadRounded("", image.getResources().getDimensionPixelSize(R.dimen.ds4),
                        container.getResources().getDimensionPixelSize(R.dimen.ds160),
                        container.getResources().getDimensionPixelSize(R.dimen.ds160));
            }
            // Hiding the spinner here stops a recycled row from carrying another item's spinner;
            // call setDownloading after a rebind to show it again.
            loadingView.setVisibility(View.GONE);
            container.setTag(position);
        }
    }
}
