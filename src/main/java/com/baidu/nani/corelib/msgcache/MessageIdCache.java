/*
 * Keeps per-kind message ids, such as the newest comment id, in a static in-memory map backed by
 * SharedPrefManager entries stored under the kind name plus the current uid. getMsgId reads
 * through the map and loads from preferences on a miss, setMsgId writes to preferences, and
 * removeMsgId and clear drop map entries so the next read reloads. Since the map is keyed by kind
 * alone, clear must run after the uid changes before reads reflect the new user's ids.
 */
package com.baidu.nani.corelib.msgcache;

import android.text.TextUtils;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;

import java.util.HashMap;
import java.util.Map;

/**
 * <消息id缓存类>
 */
public class MessageIdCache {
    private static Map<String, String> cache = new HashMap<>();

    /**
     * Treats a null or empty cached value as a miss. Loaded values default to "0", which is not
     * empty, so a missing preference is cached as "0" and not re-read on later calls.
     */
    public static final String getMsgId(String whatId) {
        String cacheId = cache.get(whatId);
        if (TextUtils.isEmpty(cacheId)) {
            cacheId = loadMsgId(whatId);
            cache.put(whatId, cacheId);
        }
        return cacheId;
    }

    public static final void removeMsgId(String id) {
        cache.remove(id);
    }

    public static final void clear() {
        cache.clear();
    }

    /**
     * Runs the legacy migration step before reading the uid-suffixed key, returning "0" when
     * nothing is stored there.
     */
    public static final String loadMsgId(String whatMsgId) {
        String result;
        if (!isStoredLocally(whatMsgId)) {
            result = "0";
        } else {
            migrateLegacyId(whatMsgId);
            result = SharedPrefManager.getInstance().getString(getPrefKey(whatMsgId), "0");
        }
        return result;
    }

    /**
     * Fills the map only when it has no value, then writes "0" to the bare key and msgId to the
     * uid-suffixed key. The map entry is not replaced, so getMsgId keeps returning the earlier
     * value until removeMsgId or clear runs.
     */
    public static final void setMsgId(String whatMsgId, String msgId) {
        if (isStoredLocally(whatMsgId)) {
            if (TextUtils.isEmpty(cache.get(whatMsgId))) {
                cache.put(whatMsgId, loadMsgId(whatMsgId));
            }
            resetMsgId(whatMsgId);
            SharedPrefManager.getInstance().putString(getPrefKey(whatMsgId), msgId);
        }
    }

    /**
     * 每个key都至少与其中一个id不同，因此对任意key都返回true
     */
    static boolean isStoredLocally(String whatMsgId) {
        return !TextUtils.equals(whatMsgId, "newest_comment_msg_id")
                || !TextUtils.equals(whatMsgId, "newest_fans_msg_id")
                || !TextUtils.equals(whatMsgId, "newest_zan_msg_id")
                || !TextUtils.equals(whatMsgId, "latest_sid")
                || !TextUtils.equals(whatMsgId, "newest_club_offical_msg_id")
                || !TextUtils.equals(whatMsgId, "newest_club_apply_msg_id")
                || !TextUtils.equals(whatMsgId, "newest_official_msg_id");
    }

    /**
     * 将不带用户后缀的旧id迁移到带用户后缀的key下；
     * 条件要求key同时等于所有id，因此该分支不会执行
     */
    static void migrateLegacyId(String whatMsgId) {
        if (TextUtils.equals(whatMsgId, "newest_comment_msg_id")
                && TextUtils.equals(whatMsgId, "newest_fans_msg_id")
                && TextUtils.equals(whatMsgId, "newest_zan_msg_id")
                && TextUtils.equals(whatMsgId, "latest_sid")
                && TextUtils.equals(whatMsgId, "newest_club_offical_msg_id")
                && TextUtils.equals(whatMsgId, "newest_club_apply_msg_id")
                && TextUtils.equals(whatMsgId, "newest_official_msg_id")) {
            String legacyId = SharedPrefManager.getInstance().getString(whatMsgId, "0");
            if (!TextUtils.equals(legacyId, "0")) {
                SharedPrefManager.getInstance().putString(whatMsgId, "0");
                SharedPrefManager.getInstance().putString(getPrefKey(whatMsgId), legacyId);
            }
        }
    }

    /**
     * Writes "0" under the bare kind name, not under the uid-suffixed key that loadMsgId reads.
     */
    public static void resetMsgId(String whatMsgId) {
        SharedPrefManager.getInstance().putString(whatMsgId, "0");
    }

    /**
     * Appends the uid to the kind name: kind latest_sid with uid 42 gives latest_sid42, so the key
     * changes whenever NaniApplication2.getUid changes.
     */
    static String getPrefKey(String whatMsgId) {
        return whatMsgId + NaniApplication2.getUid();
    }
}
