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
public abstract class LoadMoreAdapter extends RecyclerView.a<RecyclerView.v> {

    private RecyclerView.a wrappedAdapter;

    private SparseArray<View> headerViews;

    private boolean spanLookupSet = false;
    private boolean showFooter = true;

    /**
     * 监听内层adapter的数据变化，加上header数后转发给外层adapter。
     */
    protected RecyclerView.c scrollObserver = new RecyclerView.c() {
        public void a() {
            super.a();
            LoadMoreAdapter.this.e();
        }

        public void a(int positionStart, int itemCount) {
            // Example: with 2 headers, an inner insert at 0 is reported as outer position 2.
            LoadMoreAdapter.this.a(getHeaderCount() + positionStart, itemCount);
        }

        public void b(int positionStart, int itemCount) {
            LoadMoreAdapter.this.b(getHeaderCount() + positionStart, itemCount);
        }

        public void c(int positionStart, int itemCount) {
            LoadMoreAdapter.this.c(getHeaderCount() + positionStart, itemCount);
        }

        public void a(int positionStart, int itemCount, Object payload) {
            LoadMoreAdapter.this.a(getHeaderCount() + positionStart, itemCount, payload);
        }
    };

    public LoadMoreAdapter(RecyclerView.a adapter) {
        this.wrappedAdapter = adapter;
        this.wrappedAdapter.a(scrollObserver);
        spanLookupSet = false;
    }

    public void setShowFooter(boolean showFooter) {
        if (this.showFooter != showFooter) {
            this.showFooter = showFooter;
            // Cleared so that the grid span lookup is installed again on the next attach.
            spanLookupSet = false;
            this.e();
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
        // The third header gets MIN_VALUE + 3.
        headerViews.put(Integer.MIN_VALUE + 1 + headerViews.size(), headerView);
    }

    /**
     * <p>Remove a previously installed header view.</p>
     * @param headerView The header view to remove
     */
    public void removeHeaderView(View headerView) {
        if (headerViews != null) {
            int index = headerViews.indexOfValue(headerView);
            if (index >= 0) {
                headerViews.removeAt(index);
                e();
            }
        }
    }

    public void clearHeaderViews() {
        if (headerViews != null) {
            headerViews.clear();
            e();
        }
    }

    public int getInnerItemCount() {
        return wrappedAdapter.a();
    }

    public RecyclerView.a getInnerAdapter() {
        return wrappedAdapter;
    }

    @Override
    public RecyclerView.v b(final ViewGroup parent, int viewType) {
        // Inner view types must avoid MIN_VALUE and the header range, because those are matched
        // first.
        if (headerViews != null && headerViews.indexOfKey(viewType) >= 0) {
            return new HeaderViewHolder(headerViews.get(viewType));
        } else if (viewType == Integer.MIN_VALUE) {
            return    createFooterViewHolder(parent);
        } else {
            return wrappedAdapter.b(parent, viewType);
        }
    }


    @Override
    public void a(RecyclerView.v holder, int position) {
        if (holder instanceof FooterViewHolder || holder instanceof HeaderViewHolder) {
            // I am intentionally doing nothing
        } else {
            // The inner adapter sees positions with the headers removed.
            wrappedAdapter.a(holder, position - getHeaderCount());
        }
    }

    @Override
    public void a(RecyclerView.v holder, int position, List<Object> payloads) {
        // Empty payloads mean a full bind.
        if (payloads.isEmpty()) {
            a(holder, position);
        } else {
            if (holder instanceof FooterViewHolder || holder instanceof HeaderViewHolder) {
                // I am intentionally doing nothing
            } else {
                wrappedAdapter.a(holder, position - getHeaderCount(), payloads);
            }
        }
    }

    @Override
    public int a() {
        final int headerCount = getHeaderCount();
        // Example: 2 headers and 10 inner items with the footer shown gives 13 rows.
        return showFooter ? wrappedAdapter.a() + headerCount + 1 : wrappedAdapter.a() + headerCount;
    }

    public int getHeaderCount() {
        return headerViews == null ? 0 : headerViews.size();
    }

    @Override
    public int b(int position) {
        // The footer is always the last row; with 13 rows, position 12 is the footer.
        if (showFooter && (position >= a() - 1)) {
            return Integer.MIN_VALUE;
        } else {
            final int headerCount = getHeaderCount();
            // The header at position p gets MIN_VALUE + 1 + p, the key addHeaderView gave the p-th
            // header.
            return position < headerCount ? Integer.MIN_VALUE + 1 + position
                    : wrappedAdapter.b(position - headerCount);
        }
    }

    @Override
    public void c(RecyclerView.v holder) {
        super.c(holder);
        // In staggered layouts the footer spans the full width.
        if (holder instanceof FooterViewHolder) {
            ViewGroup.LayoutParams lp = holder.a_4.getLayoutParams();
            if (lp != null && lp instanceof StaggeredGridLayoutManager.b) {
                ((StaggeredGridLayoutManager.b) lp).a(true);
            }
        }
    }

    @Override
    public void a(RecyclerView recyclerView) {
        super.a(recyclerView);

        final RecyclerView.h manager = recyclerView.getLayoutManager();
        // Footer and header rows take the full span count. Other rows keep the previous lookup, or
        // 1 if there is none.
        if (spanLookupSet == false && manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            final GridLayoutManager.c lookup = gridManager.b();
            gridManager.a(new GridLayoutManager.c() {
                @Override
                public int a(int position) {
                    return (LoadMoreAdapter.this.b(position) == Integer.MIN_VALUE
                            || LoadMoreAdapter.this.b(position) == Integer.MIN_VALUE + 1 + position)
                                    ? gridManager.c()
                                    : (lookup != null ? lookup.a(position) : 1);
                }
            });
            spanLookupSet = true;
        }

    }

    private RecyclerView.v createFooterViewHolder(ViewGroup parent) {
        View footer = getFooterView();
        if (footer == null || !(footer instanceof LoadMoreUIHandler)) {
            throw new RuntimeException("footer can not be null and it must be a LoadMoreUIHandler");
        }
        return new FooterViewHolder(footer);
    }

    protected abstract View getFooterView() ;

    static class FooterViewHolder extends RecyclerView.v {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class HeaderViewHolder extends RecyclerView.v {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
