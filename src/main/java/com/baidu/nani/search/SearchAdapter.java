/*
 * Renders the mixed search list used by both search screens. setData copies a flat list of rows,
 * getItemViewType maps each row's class to a view type, and onCreateViewHolder and
 * onBindViewHolder build and fill the matching holder. User and club cards pass taps to the
 * OnItemClickListener as adapter positions, and the listener resolves them against its own list.
 * Header rows handle their own more tap by routing to the more-results screen with the current
 * keyword.
 */
package com.baidu.nani.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.search.data.SearchAndRecommendResponse;
import com.baidu.nani.search.data.SearchBarData;
import com.baidu.nani.search.data.SearchClubInfoData;
import com.baidu.nani.search.view.SearchCardView;
import com.baidu.nani.search.view.SearchClubCardView;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The adapter's own copy: setData replaces its contents, so the caller can clear and rebuild
     * its list without changing what is shown.
     */
    private List items;
    /**
     * Entry point passed through to the cards: 1 or 2 from SearchActivity, -1 from
     * SearchMoreActivity.
     */
    private int from;
    private Context context;
    private String keyWord;
    private OnItemClickListener listener;

    public SearchAdapter(Context context, OnItemClickListener onSearchItemClickListener) {
        this.context = context;
        items = new ArrayList();
        this.listener = onSearchItemClickListener;
    }

    /**
     * Whole-list refresh with no append; each call discards the previous rows.
     */
    public void setData(List list, String keyWord, int from) {
        items.clear();
        items.addAll(list);
        this.keyWord = keyWord;
        this.from = from;
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder viewHolder = null;
        if (type == 1) {
            SearchCardView searchCardView = new SearchCardView(context);
            searchCardView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            viewHolder = new SearchCardViewHolder(searchCardView, listener);
        } else if (type == 2) {
            SearchClubCardView clubCardView = new SearchClubCardView(context);
            clubCardView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            viewHolder = new SearchClubViewHolder(clubCardView, listener);
        } else if (type == 3) {
            View v = LayoutInflater.from(context).inflate(R.layout.layout_search_header_card, viewGroup, false);
            viewHolder = new BarViewHolder(v);
        } else if (type == 0) {
            View v = LayoutInflater.from(context).inflate(R.layout.search_divider_item, viewGroup, false);
            viewHolder = new DividerViewHolder(v);
        }
        return viewHolder;
    }

    // 0: divider, 1: user card, 2: club card, 3: section header
    @Override
    public int getItemViewType(int position) {
        Object obj = items.get(position);
        // Any other class falls back to 1.
        int type = 1;
        if (obj instanceof SearchAndRecommendResponse) type = 1;
        else if (obj instanceof String) type = 0;
        else if (obj instanceof SearchBarData) type = 3;
        else if (obj instanceof SearchClubInfoData) type = 2;
        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int i) {
        Object data = items.get(i);
        if (v instanceof SearchCardViewHolder) {
            ((SearchCardViewHolder) v).bind((SearchAndRecommendResponse) data, keyWord, from);
        } else if (v instanceof SearchClubViewHolder) {
            ((SearchClubViewHolder) v).bind((SearchClubInfoData) data, keyWord, from);
        } else if (v instanceof BarViewHolder) {
            SearchBarData barData = (SearchBarData) data;
            ((BarViewHolder) v).mTextView.setText(barData.searchTypeName);
            if (i == 0) {
                ((BarViewHolder) v).mLine.setVisibility(View.GONE);
            } else {
                ((BarViewHolder) v).mLine.setVisibility(View.VISIBLE);
            }
            if (barData.getIsClick()) {
                ((BarViewHolder) v).mTypeMoreTView.setVisibility(View.VISIBLE);
            } else {
                ((BarViewHolder) v).mTypeMoreTView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Inner rather than static because the more-link handler reads the adapter's items, keyWord
     * and context at click time.
     */
    public class BarViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.type_name)
        TextView mTextView;
        @BindView(R.id.type_more)
        TextView mTypeMoreTView;
        @BindView(R.id.line)
        View mLine;
        public BarViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mTypeMoreTView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, and the tap is ignored once the holder
                    // no longer belongs to the adapter.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Object obj = items.get(position);
                    if (obj instanceof SearchBarData) {
                        SearchBarData barData = (SearchBarData) obj;
                        Bundle bundle = new Bundle();
                        // The header's searchType is passed under PAGE_FROM, the key
                        // SearchMoreActivity reads its searchType from (1 users, 2 clubs).
                        bundle.putInt("PAGE_FROM", barData.searchType);
                        bundle.putString("queryStr", keyWord);
                        UriRouter.open(context, "com.baidu.nani://search_more", bundle);
                    }
                }
            });
        }
    }

    public static class DividerViewHolder extends RecyclerView.ViewHolder {
        public DividerViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class SearchClubViewHolder extends RecyclerView.ViewHolder {

        private SearchClubCardView clubCardView;

        public SearchClubViewHolder(View itemView, final OnItemClickListener onSearchItemClickListener) {
            super(itemView);
            // The cast is unconditional because onCreateViewHolder always passes a
            // SearchClubCardView here.
            clubCardView = (SearchClubCardView) itemView;
            clubCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSearchItemClickListener != null) {
                        // getAdapterPosition can be NO_POSITION, so listeners check bounds before
                        // indexing.
                        onSearchItemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }

        public void bind(SearchClubInfoData clubInfo, String keyWord, int from) {
            if (clubCardView != null) {
                clubCardView.bind(clubInfo, keyWord, from);
            }
        }
    }

    public static class SearchCardViewHolder extends RecyclerView.ViewHolder {
        private SearchCardView cardView;

        public SearchCardViewHolder(View itemView, final OnItemClickListener onSearchItemClickListener) {
            super(itemView);
            // Unlike the club holder it checks the view type; with any other view no click
            // listener is set and bind does nothing.
            if (itemView instanceof SearchCardView) {
                cardView = (SearchCardView) itemView;
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onSearchItemClickListener != null) {
                            onSearchItemClickListener.onItemClick(getAdapterPosition());
                        }
                    }
                });
            }
        }

        public void bind(SearchAndRecommendResponse person, String keyWord, int from) {
            if (cardView != null) {
                cardView.bind(person, keyWord, from);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
