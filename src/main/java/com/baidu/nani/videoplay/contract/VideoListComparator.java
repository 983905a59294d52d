/*
 * Compares two video lists position by position. They match only when their sizes are equal and
 * each non-null old item isSame its counterpart. Null old entries are skipped, the first mismatch
 * returns false, and two empty lists match.
 */
package com.baidu.nani.videoplay.contract;

import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.util.ListUtils;

import java.util.ArrayList;

public abstract class VideoListComparator {
    public static boolean isSameList(ArrayList<VideoItemData> oldData, ArrayList<VideoItemData> newData) {
        boolean isSameList = false;
        if (ListUtils.size(oldData) == ListUtils.size(newData)) {
            int size = ListUtils.size(oldData);
            for (int i = 0; i < size; i++) {
                VideoItemData oldItem = oldData.get(i);
                VideoItemData newItem = newData.get(i);
                if (oldItem != null) {
                    isSameList = oldItem.isSame(newItem);
                    if (!isSameList) {
                        return false;
                    }
                }
            }
            isSameList = true;
        }

        return isSameList;
    }
}
