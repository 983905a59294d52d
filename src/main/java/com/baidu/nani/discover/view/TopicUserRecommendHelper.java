/*
 * Shows a row of recommended user avatars for a topic inside a ViewStub that is inflated on first
 * use. bindUsers inflates the stub once, clears the row and adds one fixed-size avatar for each
 * user that has a portrait. Each avatar carries its user in a view tag, and onClick reads the tag
 * back to open that user's center and report a stats event.
 */
package com.baidu.nani.discover.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.baidu.nani.R;
import com.baidu.nani.corelib.data.ActivityItemData;
import com.baidu.nani.corelib.data.UserItemData;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.HeadImageView;

public class TopicUserRecommendHelper implements View.OnClickListener {

    /**
     * Used both to build the avatar views and to open routes.
     */
    private Context appContext;
    private ViewStub userRecommendStub;
    /**
     * Null until the first bind that has users. After inflation the stub is replaced in the
     * hierarchy, so this reference is reused from then on.
     */
    private ViewGroup recommendContainer;
    private LinearLayout recommendLayout;

    private int avatarSize;
    private int avatarMargin;

    public TopicUserRecommendHelper(Context context, ViewStub stub) {
        this.appContext = context;
        this.userRecommendStub = stub;

        avatarSize = DeviceUtil.getDimenPixelSize(R.dimen.ds96);
        avatarMargin = DeviceUtil.getDimenPixelSize(R.dimen.ds24);
    }

    /**
     * Returns early, leaving any earlier avatars untouched, when the topic is null, is not flagged
     * to show users, has no users, or the stub is null.
     */
    public void bindUsers(ActivityItemData actInfo) {
        if (actInfo == null || !actInfo.isShowConfigMan() || ListUtils.isListEmpty(actInfo.user_list) || userRecommendStub == null) {
            return;
        }

        if (recommendContainer == null) {
            recommendContainer = (ViewGroup) userRecommendStub.inflate();
            recommendLayout = (LinearLayout) recommendContainer.findViewById(R.id.user_recommend_layout);
        }
        // Clearing first means a repeated bind replaces the row instead of appending to it.
        recommendLayout.removeAllViews();
        int listSize = actInfo.user_list.size();
        for (int i = 0; i < listSize; i++) {
            addUserAvatar(i, listSize, actInfo.user_list.get(i));
        }
    }

    private void addUserAvatar(int position, int listSize, UserItemData userItemData) {
        // Null entries and entries without a portrait are skipped, so three users with one lacking
        // a portrait give two avatars.
        if (userItemData == null || StringUtils2.isEmpty(userItemData.portrait)) {
            return;
        }

        HeadImageView imageView = new HeadImageView(appContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(avatarSize, avatarSize);
        // Every avatar gets a right margin, the last one included.
        lp.rightMargin = avatarMargin;
        imageView.setLayoutParams(lp);
        recommendLayout.addView(imageView);

        imageView.startLoad(userItemData.portrait, 0);
        // The user is stored under a dedicated tag key so that onClick can recover it without a
        // separate list.
        imageView.setTag(R.id.topic_recommend_user, userItemData);
        imageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The instanceof check also rejects views that carry no tag.
        if (view.getTag(R.id.topic_recommend_user) instanceof UserItemData) {
            UserItemData userItemData = (UserItemData) view.getTag(R.id.topic_recommend_user);
            Bundle bundle = new Bundle();
            bundle.putString("uid", userItemData.user_id);

            StatsEvent event = new StatsEvent("c12681");
            StatsReporter.report(event);

            bundle.putString("from", "7");
            UriRouter.open(appContext, "com.baidu.nani://usercenter", bundle);
        }
    }
}
