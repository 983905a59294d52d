/*
 * Bundles the original and chosen frame lists with the isPositive flag in a serializable holder.
 * The fields are final, but the lists are stored as passed and are not copied.
 */
package com.baidu.nani.record.replication.model;

import com.baidu.nani.corelib.entity.result.IData;

import java.io.Serializable;
import java.util.List;

public class ReplicationData implements IData, Serializable {
    public final List<HumanSegFrameItem> chosenList;
    public final List<HumanSegFrameItem> originalList;
    public final boolean isPositive;

    public ReplicationData(List<HumanSegFrameItem> originalList,
                           List<HumanSegFrameItem> chosenList, boolean isPositive) {
        this.originalList = originalList;
        this.chosenList = chosenList;
        this.isPositive = isPositive;
    }


}
