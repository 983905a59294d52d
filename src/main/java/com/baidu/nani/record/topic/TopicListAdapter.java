/*
 * Shows topic rows in a RecyclerView and turns a tap into the picker's result. setTopics replaces
 * the rows and addTopics extends them, and onBindViewHolder fills each row, treating a row whose
 * id is "-1" as a placeholder that offers a create button instead of being selectable. Tapping a
 * real row runs handleTopicClick, which either blocks the topic with a dialog or returns it to the
 * hosting Activity through setResult and finish. The context must therefore be an Activity, and
 * clubId is the club the caller records for.
 */
package com.baidu.nani.record.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.NumberUtils;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.dialog.ConfirmDialog;
import com.baidu.nani.record.editvideo.data.ClubData;

import java.util.ArrayList;
import java.util.List;

public class TopicListAdapter extends RecyclerView.Adapter
{
    /**
     * The adapter's own list; setTopics and addTopics copy entries into it, so later changes to a
     * caller's list do not show until it is set again.
     */
    private List<TopicListResult.TopicData> topics = new ArrayList();
    private Context context = null;
    private String searchWord;
    private String clubId;

    /**
     * Replaces all rows; a null or empty list clears the adapter, and the view refreshes in every
     * case.
     */
    public void setTopics(List<TopicListResult.TopicData> topics) {
        this.topics.clear();

        if(topics!=null && topics.size() > 0) {
            this.topics.addAll(topics);
        }

        notifyDataSetChanged();
    }

    /**
     * Appends rows; a null or empty list changes nothing and triggers no refresh.
     */
    public void addTopics(List<TopicListResult.TopicData> topics) {
        if(null!=topics && topics.size() > 0) {
            this.topics.addAll(topics);

            notifyDataSetChanged();
        }
    }

    /**
     * Used only for the c12999 stats report when a topic is picked; it does not filter rows.
     */
    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    public TopicListAdapter(Context context, String clubId) {
        this.context = context;
        this.clubId = clubId;
    }

    @Override
    public int getItemCount()
    {
        return topics.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View createTopicView = LayoutInflater.from(this.context).inflate(R.layout.item_topic_list, null);
        TopicViewHolder holder = new TopicViewHolder(createTopicView);

        return (RecyclerView.ViewHolder) holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        final TopicListResult.TopicData data = topics.get(position);
        // Every holder is a TopicViewHolder, because onCreateViewHolder builds only that type.
        TopicViewHolder viewHolder = (TopicViewHolder) holder;
        viewHolder.topicName.setText(data.name);
        // Id "-1" marks the create-topic placeholder row: its create button shows and, further
        // below, the row itself is disabled.
        if("-1".equals(data.id))
        {
            viewHolder.useNum.setVisibility(View.GONE);
            viewHolder.createTopicButton.setVisibility(View.VISIBLE);
        }else{
            viewHolder.useNum.setVisibility(View.VISIBLE);
            viewHolder.createTopicButton.setVisibility(View.GONE);
        }

        // This check runs after the placeholder branch and decides useNum's final visibility, so a
        // count of zero or less hides it for any row type.
        if (data.useNum <= 0) {
            viewHolder.useNum.setVisibility(View.GONE);
        } else {
            viewHolder.useNum.setVisibility(View.VISIBLE);
            viewHolder.useNum.setText(context.getString(R.string.topic_home_participation_num, NumberUtils.formatNumber(data.useNum)));
        }

        viewHolder.description.setText(data.description);
        if (StringUtils2.isEmpty(data.description)) {
            viewHolder.description.setVisibility(View.GONE);
        } else {
            viewHolder.description.setVisibility(View.VISIBLE);
        }

        // One of two label icons is chosen by whether the feature switch accepts the row's
        // isReward value.
        if (FeatureSwitchManager.getInstance().isEnabled((Object) data.isReward)) {
            viewHolder.topicIcon.setImageResource(R.drawable.ic_hongbao_topic_label);
        } else {
            viewHolder.topicIcon.setImageResource(R.drawable.icon_huati_label);
        }

        if (!StringUtils2.isEmpty(data.mClubName)) {
            viewHolder.clubNameContainer.setVisibility(View.VISIBLE);
            viewHolder.clubNameText.setText(data.mClubName);
        } else {
            viewHolder.clubNameContainer.setVisibility(View.GONE);
        }

        // The listener is set on every row but ignores placeholder rows; c12968 with obj_type 4 is
        // reported after handleTopicClick returns, even when it only showed the refusal dialog.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(!"-1".equals(data.id)) {
                    handleTopicClick(data);
                    StatsReporter.report(new StatsEvent("c12968").addParam("obj_type", 4));
                }
            }
        });
        if (!"-1".equals(data.id)) {
            viewHolder.itemView.setEnabled(true);
        } else {
            viewHolder.itemView.setEnabled(false);
        }
    }

    /**
     * 话题点击处理
     *
     * @param topic
     */
    private void handleTopicClick(final TopicListResult.TopicData topic) {
        // 点击普通话题
        final boolean canRecordClubTask = (!StringUtils2.isEmpty(topic.mClubId) && topic.mClubId.equals(clubId))
                || "1".equals(topic.mIsClubMember);

        // A topic the user may not record for, whose club activity type is "0", is refused: a
        // dialog names the topic's club and the method returns without setting a result. Example:
        // topic club "7", adapter club "9", mIsClubMember "0" and act type "0" give this dialog.
        if (!canRecordClubTask && "0".equals(topic.mClubActType)) {
            ConfirmDialog alertDialog = new ConfirmDialog((Activity) context);
            alertDialog.setPositiveButton(R.string.confirm, new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onClick(ConfirmDialog dialog) {
                    dialog.dismiss();
                }
            });
            alertDialog.setMessage(context.getString(R.string.club_topic_can_not_record, topic.mClubName));
            alertDialog.create((Activity) context);
            alertDialog.show();
            return;
        }

        // Reported only if setSearchWord stored a non-empty word.
        if (!StringUtils2.isEmpty(searchWord)) {
            StatsReporter.report(new StatsEvent("c12999").addParam("obj_id", searchWord));
        }

        Intent intent = new Intent();
        intent.putExtra("topic", topic.name);
        // A non-numeric id is passed on as topic_id -1.
        intent.putExtra("topic_id", ParseUtils.parseIntOrDefault(topic.id, -1));
        intent.putExtra("is_reward", topic.isReward);
        // Club data goes with the result only when canRecordClubTask holds, and is marked as not
        // modifiable.
        if (canRecordClubTask) {
            ClubData clubData = new ClubData();
            clubData.mClubName = topic.mClubName;
            clubData.mClubId = topic.mClubId;
            clubData.canModifyClub = false;
            intent.putExtra("club_data", clubData);
        }

        // 话题有公会任务活动时，传递活动类型
        if ("1".equals(topic.mClubActType)) {
            intent.putExtra("video_record_club_act_type", topic.mClubActType);
        }
        ((Activity) context).setResult(Activity.RESULT_OK, intent);
        ((Activity) context).finish();
    }

    /**
     * Holds a row's views; the create button's listener is attached once here rather than on every
     * bind, and reads the row's current topic name when tapped.
     */
    private static class TopicViewHolder extends RecyclerView.ViewHolder
    {

        public TextView topicName;
        public TextView useNum;
        public TextView description;
        public TextView createTopicButton;
        public ImageView topicIcon;
        public View clubNameContainer;
        public TextView clubNameText;

        public TopicViewHolder(View itemView)
        {
            super(itemView);
            topicName = (TextView)this.itemView.findViewById(R.id.topictextview);
            useNum = (TextView) this.itemView.findViewById(R.id.topic_use_num);
            description = (TextView) itemView.findViewById(R.id.topic_description);
            createTopicButton = (TextView) itemView.findViewById(R.id.create_topic);
            topicIcon = (ImageView) itemView.findViewById(R.id.topic_icon);
            clubNameContainer = itemView.findViewById(R.id.club_name_container);
            clubNameText = (TextView) itemView.findViewById(R.id.club_name_tv);
            this.createTopicButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    // The shown name, which for the placeholder row is the search keyword, is
                    // passed as topic_title to the topic-create screen, opened for a result with
                    // request code 10010; c12968 with obj_type 3 marks this path.
                    Bundle bundle = new Bundle();
                    bundle.putString("topic_title", topicName.getText().toString());
                    UriRouter.openForResult(itemView.getContext(), "com.baidu.nani://topic_create", bundle, 10010);
                    StatsReporter.report(new StatsEvent("c12968").addParam("obj_type", 3));
                }
            });
        }
    }
}
