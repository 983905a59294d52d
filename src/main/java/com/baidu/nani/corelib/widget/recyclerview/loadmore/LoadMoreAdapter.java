/*
 * Wraps an inner adapter, puts header views before its items and, while showFooter is set, one
 * footer row after them. Positions are shifted by the header count both ways: binding subtracts
 * it, and scrollObserver adds it when passing the inner adapter's change notices on to this
 * adapter. View types split three ways: Integer.MIN_VALUE is the footer, header keys count up from
 * MIN_VALUE + 1, and every other type goes to the inner adapter. Subclasses supply the footer
 * through getFooterView, which must be a LoadMoreUIHandler. On grid layouts the headers and the
 * footer span the full width.
 */
package com.baidu.nani.corelib.widget.recyclerview.loadmore;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Wrapper adapter for any RecyclerView. It will add a "spinner" as a footer.
 */
public abstract class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor registers scrollObserver on this adapter, so inner data changes are mirrored
     * here with positions offset.
     */
    private RecyclerView.Adapter wrappedAdapter;

    /**
     * Created on the first addHeaderView; keys are the headers' view types and values their views.
     * SparseArray keeps keys sorted, and each new key is above all others, so index order matches
     * display order.
     */
    private SparseArray<View> headerViews;

    /**
     * Set once a span lookup is installed on a GridLayoutManager. setShowFooter clears it, so the
     * next attach installs the lookup again.
     */
    private boolean spanLookupSet = false;
    private boolean showFooter = true;

    /**
     * 监听内层adapter的数据变化，加上header数后转发给外层adapter。
     */
    protected RecyclerView.AdapterDataObserver scrollObserver = new RecyclerView.AdapterDataObserver() {
        public void onChanged() {
            super.onChanged();
            LoadMoreAdapter.this.notifyDataSetChanged();
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Example: with 2 headers, an inner change of 3 items from position 0 becomes an outer
            // change at positions 2 to 4.
            LoadMoreAdapter.this.notifyItemRangeChanged(getHeaderCount() + positionStart, itemCount);
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
            LoadMoreAdapter.this.notifyItemRangeInserted(getHeaderCount() + positionStart, itemCount);
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
            LoadMoreAdapter.this.notifyItemRangeRemoved(getHeaderCount() + positionStart, itemCount);
        }

        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            LoadMoreAdapter.this.notifyItemRangeChanged(getHeaderCount() + positionStart, itemCount, payload);
        }

        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Only the start and target positions are shifted by the header count, as single-item
            // outer positions.
            LoadMoreAdapter.this.notifyItemMoved(getHeaderCount() + fromPosition, getHeaderCount() + toPosition);
        }
    };

    public LoadMoreAdapter(RecyclerView.Adapter adapter) {
        this.wrappedAdapter = adapter;
        // Registered before any layout, so every inner notification from now on passes through
        // scrollObserver.
        this.wrappedAdapter.registerAdapterDataObserver(scrollObserver);
        spanLookupSet = false;
    }

    public void setShowFooter(boolean showFooter) {
        // A no-op when the value is unchanged; otherwise the footer row appears or disappears at
        // the end, so the whole list is refreshed.
        if (this.showFooter != showFooter) {
            this.showFooter = showFooter;
            spanLookupSet = false;
            this.notifyDataSetChanged();
        }
    }

    /**
     * 添加headerview
     */
    public void addHeaderView(View headerView) {
        if (headerViews == null) {
            headerViews = new SparseArray<View>();
        }
        // Header view types count up from Integer.MIN_VALUE + 1, leaving MIN_VALUE for the footer.
        // Each new header gets the key after the last one in use.
        int key = headerViews.size() == 0 ? Integer.MIN_VALUE + 1 : headerViews.keyAt(headerViews.size() - 1) + 1;
        // No change notification is sent here, unlike removeHeaderView and clearHeaderViews.
        headerViews.put(key, headerView);
    }

    /**
     * <p>Remove a previously installed header view.</p>
     * @param headerView The header view to remove
     */
    public void removeHeaderView(View headerView) {
        if (headerViews != null) {
            // SparseArray.indexOfValue compares with ==, so only this exact view instance matches.
            // Removal leaves a gap in the keys, and the remaining headers keep their view types.
            int index = headerViews.indexOfValue(headerView);
            if (index >= 0) {
                headerViews.removeAt(index);
                notifyDataSetChanged();
            }
        }
    }

    public void clearHeaderViews() {
        if (headerViews != null) {
            headerViews.clear();
            notifyDataSetChanged();
        }
    }

    public int getInnerItemCount() {
        return wrappedAdapter.getItemCount();
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return wrappedAdapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Header types are checked before the footer type. Each header view becomes the itemView
        // of its holder directly, not a copy.
        if (headerViews != null && headerViews.indexOfKey(viewType) >= 0) {
            return new HeaderViewHolder(headerViews.get(viewType));
        } else if (viewType == Integer.MIN_VALUE) {
            return    createFooterViewHolder(parent);
        } else {
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer rows carry no data to bind. Inner rows are shifted: with 1 header,
        // outer position 5 binds inner position 4.
        if (holder instanceof FooterViewHolder || holder instanceof HeaderViewHolder) {
            // I am intentionally doing nothing
        } else {
            wrappedAdapter.onBindViewHolder(holder, position - getHeaderCount());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind, so the call falls through to the two-argument
        // overload.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (holder instanceof FooterViewHolder || holder instanceof HeaderViewHolder) {
                // I am intentionally doing nothing
            } else {
                wrappedAdapter.onBindViewHolder(holder, position - getHeaderCount(), payloads);
            }
        }
    }

    @Override
    public int getItemCount() {
        final int headerCount = getHeaderCount();
        // Example: 10 inner items, 2 headers and a shown footer give 13 rows.
        return showFooter ? wrappedAdapter.getItemCount() + headerCount + 1 : wrappedAdapter.getItemCount() + headerCount;
    }

    public int getHeaderCount() {
        return headerViews == null ? 0 : headerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The last row is the footer while showFooter is set: with 13 rows, position 12 returns
        // MIN_VALUE. Inner view types must avoid MIN_VALUE and the header keys, or
        // onCreateViewHolder sends them to the footer or header branch.
        if (showFooter && (position >= getItemCount() - 1)) {
            return Integer.MIN_VALUE;
        } else {
            final int headerCount = getHeaderCount();
            // The header at position p gets the p-th stored key, the key addHeaderView gave that
            // header.
            return position < headerCount ? headerViews.keyAt(position)
                    : wrappedAdapter.getItemViewType(position - headerCount);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // On a staggered grid, the footer is set to full span so it sits across all columns, below
        // the items.
        if (holder instanceof FooterViewHolder) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Wraps whatever lookup the grid already had. Header and footer rows take the full span
        // count, and other rows defer to the earlier lookup, or 1 if there was none. Example: with
        // 3 spans, a header returns 3.
        if (spanLookupSet == false && manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            final GridLayoutManager.SpanSizeLookup lookup = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (LoadMoreAdapter.this.getItemViewType(position) == Integer.MIN_VALUE
                            || position < LoadMoreAdapter.this.getHeaderCount())
                                    ? gridManager.getSpanCount()
                                    : (lookup != null ? lookup.getSpanSize(position) : 1);
                }
            });
            spanLookupSet = true;
        }

    }

    private RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
        View footer = getFooterView();
        // Creating the footer holder fails with a RuntimeException if the subclass gives null or a
        // view that is not a LoadMoreUIHandler.
        if (footer == null || !(footer instanceof LoadMoreUIHandler)) {
            throw new RuntimeException("footer can not be null and it must be a LoadMoreUIHandler");
        }
        return new FooterViewHolder(footer);
    }

    /**
     * Called each time a footer holder is created, so the view returned at that moment is the one
     * shown.
     */
    protected abstract View getFooterView() ;

    /**
     * Marker holder; onBindViewHolder and ItemClickTouchListener pick out the footer by its type.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Marker holder for header rows, so binding can skip them.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
