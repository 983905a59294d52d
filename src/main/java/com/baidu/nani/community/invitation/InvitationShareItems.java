/*
 * Builds the fixed list of entries for the invitation share panel and turns a tapped position back
 * into a SocializeMedia value. The two meet only through icon ids: getShareItems puts an icon id
 * and a text id on each entry, and toSocializeMedia reads the icon id at the given position.
 * Changing an entry's icon therefore changes the action it triggers.
 */
package com.baidu.nani.community.invitation;

import com.baidu.nani.R;
import com.baidu.nani.share.core.SocializeMedia;

import java.util.ArrayList;
import java.util.List;

public class InvitationShareItems {
    /**
     * Parallel to shareTextIds: index i of both arrays describes the same share target, so the two
     * must keep the same length and order.
     */
    private static final int[] shareIconIds = new int[]{R.drawable.btn_qq_bg, R.drawable.btn_space_bg, R.drawable.btn_wechat_bg, R.drawable.btn_wxfriends_bg, R.drawable.btn_weibo_bg};
    private static final int[] shareTextIds = new int[]{R.string.share_qq_friends, R.string.share_qzone, R.string.share_weixin, R.string.share_weixin_timeline, R.string.share_sina_weibo};

    public static List<ShareItemInfo> getShareItems() {
        List<ShareItemInfo> list = new ArrayList<>();
        // The save entry is added before the targets, which shifts every target's position by one,
        // so the QQ entry sits at position 1.
        ShareItemInfo temp = new ShareItemInfo();
        temp.textRes = R.string.save;
        temp.iconRes = R.drawable.btn_play_more_download_bg;
        list.add(temp);
        // The loop runs over the text array's length, so a shorter icon array would throw; the
        // result always has six entries, save first and then the five targets in array order.
        int size = shareTextIds.length;
        for (int i = 0; i < size; i++) {
            temp = new ShareItemInfo();
            temp.textRes = shareTextIds[i];
            temp.iconRes = shareIconIds[i];
            list.add(temp);
        }
        return list;
    }

    /**
     * Maps a list position to a media type by the item's icon, not by its position. An icon with
     * no mapping gives null. So do an empty list and a negative position. A position at or past the list size is
     * not guarded and fails in get(). With getShareItems(), position 0 gives DOWNLOAD and position
     * 3 gives WEIXIN.
     */
    public static SocializeMedia toSocializeMedia(int position, List<ShareItemInfo> actions) {
        SocializeMedia media = null;
        if (actions.isEmpty() || position < 0) {
            return null;
        }
        int iconId = actions.get(position).iconRes;
        if (iconId == R.drawable.btn_wechat_bg) {
            media = SocializeMedia.WEIXIN;
        } else if (iconId == R.drawable.btn_wxfriends_bg) {
            media = SocializeMedia.WEIXIN_MONMENT;
        } else if (iconId == R.drawable.btn_space_bg) {
            media = SocializeMedia.QZONE;
        } else if (iconId == R.drawable.btn_weibo_bg) {
            media = SocializeMedia.SINA;
        } else if (iconId == R.drawable.btn_qq_bg) {
            media = SocializeMedia.QQ;
        } else if (iconId == R.drawable.btn_copy_bg) {
            media = SocializeMedia.COPY;
        } else if (iconId == R.drawable.btn_play_more_report_bg) {
            media = SocializeMedia.REPORT;
        } else if (iconId == R.drawable.btn_play_more_download_bg) {
            media = SocializeMedia.DOWNLOAD;
        } else if (iconId == R.drawable.btn_play_more_unlike_bg) {
            media = SocializeMedia.UNINTERESTED;
        } else if (iconId == R.drawable.btn_play_more_del_bg) {
            media = SocializeMedia.DELETE;
        } else if (iconId == R.drawable.btn_play_more_open_bg) {
            media = SocializeMedia.PUBLIC;
        } else if (iconId == R.drawable.btn_play_more_secret_bg) {
            media = SocializeMedia.PRIVATE;
        } else if (iconId == R.drawable.btn_genpai) {
            media = SocializeMedia.FOLLOW_VIDEO;
        } else if (iconId == R.drawable.btn_play_more_cooperate) {
            media = SocializeMedia.JOIN_RECORD;
        }
        return media;
    }
}
