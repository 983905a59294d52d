package com.baidu.nani;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * What an adapter tells its list from now on, one entry a notice: "changed start+count" or
 * "inserted start+count".
 */
public final class AdapterEvents {
    private AdapterEvents() {
    }

    public static List<String> record(RecyclerView.Adapter<?> adapter) {
        List<String> events = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count) {
                events.add("changed " + start + "+" + count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                events.add("inserted " + start + "+" + count);
            }
        });
        return events;
    }
}
