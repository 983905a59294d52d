/*
 * Decides whether the home score tip may still appear, using two shared-preference values: a flag
 * for having entered the person page after the tip, and a running count of showings.
 */
package com.baidu.nani.home;

import com.baidu.nani.corelib.sharedPref.SharedPrefManager;

public class HomeScoreTips {

    /**
     * Held only in memory, so it starts false again whenever the process restarts.
     */
    public static boolean shown = false;

    public static boolean shouldShowTips() {
        boolean hasEnterPerson = SharedPrefManager.getInstance().getBoolean("key_enter_person_after_home_score_tips", false);
        if (hasEnterPerson) {
            return false;
        }
        int totalCount = SharedPrefManager.getInstance().getInt("key_home_score_tips_total_count", 0);
        // Counts 0, 1 and 2 allow the tip; after the third incrementShowCount it stays hidden.
        return totalCount < 3;
    }

    public static int getShowCount() {
        return SharedPrefManager.getInstance().getInt("key_home_score_tips_total_count", 0);
    }

    public static void incrementShowCount() {
        int totalCount = SharedPrefManager.getInstance().getInt("key_home_score_tips_total_count", 0);
        SharedPrefManager.getInstance().putInt("key_home_score_tips_total_count", totalCount + 1);
    }

}
