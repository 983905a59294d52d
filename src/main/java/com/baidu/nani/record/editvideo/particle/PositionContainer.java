/*
 * Records touch positions over one span of time, with playTime and mMotionEvents as parallel lists
 * matched by index. isInRange tests a time against the span, and findEvent looks up the first
 * recorded position at or after a given time. clone copies the span into a new container with new
 * lists and cloned positions.
 */
package com.baidu.nani.record.editvideo.particle;

import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PositionContainer implements Serializable, Cloneable {

    public int startTime;

    /**
     * -1 marks an open-ended span, so isInRange accepts any time from startTime on.
     */
    public int endTime = -1;

    public List<Integer> playTime = new ArrayList<>();

    public List<TouchPosition> mMotionEvents = new ArrayList<>();

    public boolean isInRange(int time) {
        return time >= startTime && (time <= endTime || endTime == -1);
    }

    public TouchPosition findEvent(int time) {
        TouchPosition position = null;
        // Linear scan returns the event paired with the first playTime entry not before time. For
        // example, playTime [10, 20, 30] with time 15 gives index 1, and time 31 gives null.
        for (int i = 0; i < playTime.size(); i += 1) {
            int t = playTime.get(i);
            if (t >= time) {
                position = mMotionEvents.get(i);
                break;
            }
        }
        return position;
    }

    @Override
    public Object clone() {
        PositionContainer pc = new PositionContainer();
        try {
            pc.startTime = this.startTime;
            pc.endTime = this.endTime;
            // When a source list is empty, the copy keeps its own freshly created list.
            if (!ListUtils.isListEmpty(this.playTime)) {
                ArrayList<Integer> mList = new ArrayList<>();
                for (int t : playTime) {
                    mList.add(t);
                }
                pc.playTime = mList;
            }
            if (!ListUtils.isListEmpty(this.mMotionEvents)) {
                ArrayList<TouchPosition> touchList = new ArrayList<>();
                for (TouchPosition p : this.mMotionEvents) {
                    touchList.add((TouchPosition) p.clone());
                }
                pc.mMotionEvents = touchList;
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return pc;
    }

    /**
     * Compares only start and end times, ignoring the recorded positions.
     */
    public boolean equals(PositionContainer pc) {
        return pc != null && pc.startTime == this.startTime && pc.endTime == this.endTime;
    }
}
