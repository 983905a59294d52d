/*
 * Holds the server's switch set as one JSON object, loaded lazily from shared preferences on first
 * read and replaced in memory and on disk by update. Every switch or setting getter reads through
 * switches(), so a missing or unreadable stored value behaves like an empty set: switches off,
 * settings at their defaults, data objects null. Object-valued settings are turned into typed
 * objects with Gson on each call. Alongside sit the sign-in plan and the guide flags, which live
 * only in memory and start cleared with the single instance.
 */
package com.baidu.nani.corelib.featureSwitch;

import android.text.TextUtils;

import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.corelib.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The switches and settings the server hands out (NaniSyncService fetches them), kept across starts,
 * and the state of the one-time guides on the video pages. A switch is on when the server sent "1"
 * for it; one it never sent is off.
 */
public class FeatureSwitchManager {
    /**
     * Shared-preferences key under which update stores the whole switch object as JSON text and
     * switches() reads it back.
     */
    private static final String KEY_SWITCHES = "key_feature_switches";
    private static final FeatureSwitchManager INSTANCE = new FeatureSwitchManager();

    /**
     * Null until the first read; after that never null, since parse and update both fall back to
     * an empty object. Reads and writes of it go through this instance's lock in switches() and
     * update.
     */
    private JSONObject switches;
    /**
     * Set only through setSignInfo and never stored, so it is gone when the process ends.
     */
    private SignInfo signInfo;

    private boolean gestureGuideShowing;
    private boolean attentionTipShowing;
    /**
     * The double-click and swipe-left flags each have two setters that write the same field.
     */
    private boolean needDoubleClickGuide;
    private boolean needSwipeLeftGuide;
    /**
     * Once set by markGuidePending it stays true for the life of the instance; no method here
     * clears it.
     */
    private boolean guidePending;
    /**
     * Only ever counts up, from zero when the instance is created.
     */
    private int guideShowCount;

    public static FeatureSwitchManager getInstance() {
        return INSTANCE;
    }

    private synchronized JSONObject switches() {
        // Preferences are read only once; later calls return the cached object until update
        // replaces it.
        if (switches == null) {
            switches = parse(SharedPrefManager.getInstance().getString(KEY_SWITCHES, null));
        }
        return switches;
    }

    private static JSONObject parse(String json) {
        // A null, empty or malformed stored string yields an empty object, so a bad value turns
        // every switch off instead of failing each read.
        if (!TextUtils.isEmpty(json)) {
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                LogUtil.logException(e);
            }
        }
        return new JSONObject();
    }

    /**
     * Takes the switches of a sync answer and keeps them for later starts.
     */
    public synchronized void update(JSONObject config) {
        // A sync answer without a switch object clears every switch, and "{}" is stored so the
        // next start sees the same.
        switches = config != null ? config : new JSONObject();
        SharedPrefManager.getInstance().putString(KEY_SWITCHES, switches.toString());
    }

    public boolean isSwitchOn(String name) {
        // optString gives "" for a missing key, so an unsent switch is off; a number 1 becomes "1"
        // and counts as on, while "true" or 2 do not.
        return "1".equals(switches().optString(name));
    }

    /**
     * The same check as isSwitchOn under another name.
     */
    public boolean isEnabled(String name) {
        return isSwitchOn(name);
    }

    private String getString(String name) {
        String value = switches().optString(name, null);
        // An empty string is treated like a missing key, so getSetting hands back the caller's
        // default for both.
        return TextUtils.isEmpty(value) ? null : value;
    }

    public String getSetting(String name, String defaultValue) {
        String value = getString(name);
        return value != null ? value : defaultValue;
    }

    public int getIntSetting(String name, int defaultValue) {
        // optInt also reads a numeric string, so "1024" gives 1024; a missing or non-numeric value
        // gives the default, e.g. getPreloadSize then falls back to 512 KB.
        return switches().optInt(name, defaultValue);
    }

    /**
     * A setting that is a JSON object or list, as the given type; null when the server sent none.
     */
    private <T> T getData(String name, java.lang.reflect.Type type) {
        Object value = switches().opt(name);
        // Both a missing key and an explicit JSON null mean no data.
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        try {
            // The value is turned back into JSON text and parsed with a fresh Gson on every call,
            // so each caller gets its own object; a shape that does not fit the type is logged and
            // gives null.
            return new Gson().fromJson(value.toString(), type);
        } catch (Exception e) {
            LogUtil.logException(e);
            return null;
        }
    }

    public SpringItemData getSpringItemData() {
        return getData("spring", SpringItemData.class);
    }

    public SpringItemData.SpringPostBtn getSpringPostBtn() {
        SpringItemData spring = getSpringItemData();
        return spring != null ? spring.postBtn : null;
    }

    public SpringItemData.SpringLuckyBag getLuckyBagData() {
        SpringItemData spring = getSpringItemData();
        return spring != null ? spring.luckyBag : null;
    }

    public RecomOperator getRecomOperator() {
        return getData("recom_operator", RecomOperator.class);
    }

    public NetworkIcon getNetworkIcon() {
        return getData("network_icon", NetworkIcon.class);
    }

    public List<PersonActivityItemData> getPersonActivityItems() {
        // A TypeToken keeps the list's element type, which a plain class literal would lose to
        // erasure.
        return getData("person_activity", new TypeToken<List<PersonActivityItemData>>() {
        }.getType());
    }

    /**
     * The sign-in plan that the sign status request brought.
     */
    public void setSignInfo(SignInfo signInfo) {
        this.signInfo = signInfo;
    }

    public List<SignInfo.SignList> getSignLists() {
        // Never null: without a plan the caller gets a new empty list, otherwise the plan's own
        // list object.
        return signInfo != null && signInfo.mSignLists != null ? signInfo.mSignLists : new ArrayList<SignInfo.SignList>();
    }

    /**
     * Interact dialogs of this type may be shown.
     */
    public boolean isEnabled(int interactDialogType) {
        // The switch name is built from the type, e.g. type 3 reads "hudong_3".
        return isSwitchOn("hudong_" + interactDialogType);
    }

    /**
     * The home page's third tab is the full-screen video list (else the recommend grid).
     */
    public boolean isEnabled() {
        return isSwitchOn("home_video_list");
    }

    /**
     * Rewards show for an item that has one ("1" or true) while rewards are on.
     */
    public boolean isEnabled(Object itemReward) {
        // String.valueOf turns both the string "1" and the number 1 into "1", and null into
        // "null"; so 1, "1" and true count as having a reward, anything else not. The "reward"
        // switch must also be on.
        return isRewardEnabled("1".equals(String.valueOf(itemReward)) || Boolean.TRUE.equals(itemReward));
    }

    public boolean isRewardEnabled(boolean itemReward) {
        return itemReward && isRewardEnabled();
    }

    public boolean isRewardEnabled() {
        return isSwitchOn("reward");
    }

    public boolean isRewardSwitchOn() {
        return isRewardEnabled();
    }

    public String getRewardUrl() {
        return getString("reward_url");
    }

    public boolean isRedPacketEnabled() {
        return isSwitchOn("red_packet");
    }

    public boolean isTopicRedPacketEnabled() {
        return isSwitchOn("topic_red_packet");
    }

    public String getNewUserRedPacketUrl() {
        return getString("new_user_red_packet_url");
    }

    public boolean isTaskCenterEnabled() {
        return isSwitchOn("task_center");
    }

    public boolean isSpringActivityEnabled() {
        return isSwitchOn("spring_activity");
    }

    public String getStoreUrl() {
        return getString("store_url");
    }

    public boolean isStoreDisabled() {
        return isSwitchOn("store_disabled");
    }

    public String getClubProtocolUrl() {
        return getString("club_protocol_url");
    }

    public List<String> getClubChannels() {
        List<String> channels = new ArrayList<>();
        JSONArray array = switches().optJSONArray("club_channels");
        // A missing list gives an empty result, never null; entries are read with optString, so
        // non-string entries come back in their text form.
        for (int i = 0; array != null && i < array.length(); i++) {
            channels.add(array.optString(i));
        }
        return channels;
    }

    public boolean isSignSwitchOn() {
        return isSwitchOn("sign");
    }

    /**
     * isSignDialogEnabled and isSignFeatureEnabled read the same "sign" switch as isSignSwitchOn.
     */
    public boolean isSignDialogEnabled() {
        return isSignSwitchOn();
    }

    public boolean isSignFeatureEnabled() {
        return isSignSwitchOn();
    }

    public boolean isPushAddScoreEnabled() {
        return isSwitchOn("push_add_score");
    }

    public boolean isBindPhoneEnabled() {
        return isSwitchOn("bind_phone");
    }

    public boolean isVoteEnabled() {
        return isSwitchOn("vote");
    }

    public boolean isShareEnabled() {
        return isSwitchOn("share");
    }

    public boolean isRankEnabled() {
        return isSwitchOn("rank");
    }

    public boolean isLongClickMenuEnabled() {
        return isSwitchOn("long_click_menu");
    }

    public boolean isMonitorEnabled() {
        return isSwitchOn("monitor");
    }

    public boolean isFFmpegLogEnabled() {
        return isSwitchOn("ffmpeg_log");
    }

    /**
     * Which login the app offers: "LOGIN_AB_TYPE_A" (Baidu pass) when the server says nothing,
     * "LOGIN_AB_TYPE_B" (the Nani account login).
     */
    public String getLoginAbType() {
        String type = getString("login_ab_type");
        return type != null ? type : "LOGIN_AB_TYPE_A";
    }

    public boolean isGestureGuideEnabled() {
        return isSwitchOn("gesture_guide");
    }

    public boolean isGestureGuideShowing() {
        return gestureGuideShowing;
    }

    public void setGestureGuideShowing(boolean showing) {
        gestureGuideShowing = showing;
    }

    public void setAttentionTipShowing(boolean showing) {
        attentionTipShowing = showing;
    }

    /**
     * A guide or the follow tip is on screen, so no other guide starts.
     */
    public boolean isGuideShowing() {
        return gestureGuideShowing || attentionTipShowing;
    }

    /**
     * This setter and setNeedDoubleClickGuide write the same field, so the later call of either
     * wins.
     */
    public void setDoubleClickGuideEnabled(boolean enabled) {
        needDoubleClickGuide = enabled;
    }

    public void setNeedDoubleClickGuide(boolean need) {
        needDoubleClickGuide = need;
    }

    public boolean needDoubleClickGuide() {
        return needDoubleClickGuide;
    }

    public void setSwipeLeftGuideEnabled(boolean enabled) {
        needSwipeLeftGuide = enabled;
    }

    public void setNeedSwipeLeftGuide(boolean need) {
        needSwipeLeftGuide = need;
    }

    public boolean needSwipeLeftGuide() {
        return needSwipeLeftGuide;
    }

    public int getGuideShowCount() {
        return guideShowCount;
    }

    public void increaseGuideShowCount() {
        guideShowCount++;
    }

    public boolean hasPendingGuide() {
        return guidePending;
    }

    public void markGuidePending() {
        guidePending = true;
    }
}
