package com.baidu.nani.record.editvideo.data;

import java.io.Serializable;

/**
 * The club a video is posted to, carried from the club pages through record and edit to the
 * post, with the club activity (topic) chosen for it. canModifyClub false keeps the edit page from
 * changing the club.
 */
public class ClubData implements Serializable {
    public String mClubId;
    public String mClubName;
    public int mClubActivityId;
    public String mClubActivityName;
    public boolean canModifyClub = true;
}
