/*
 * Adapter for the sign dialog's horizontal day list. Each entry's hasSign picks the status text
 * and icon: 1 for signed, 0 for not yet, 2 for claimable. signMoney fills the reward line under
 * it. Tapping an item only reports a stats event and does not sign.
 */
package com.baidu.nani.sign;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.R;
import com.baidu.nani.corelib.featureSwitch.SignInfo;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.widget.TbVImageView;

import java.util.List;

public class SignListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SignInfo.SignList> signLists;

    private Context context;

    public SignListAdapter(List<SignInfo.SignList> lists) {
        this.signLists = lists;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The context is kept here for the string formatting in onBindViewHolder. RecyclerView
        // creates a holder before binding it, so the context is set by then.
        context = viewGroup.getContext();
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sign_list_item, null);
        return new SignViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        SignInfo.SignList signList = signLists.get(position);
        // Null entries are skipped, and the recycled holder keeps its earlier text and icon. A
        // hasSign value other than 0, 1 or 2 keeps the earlier status but still updates the money
        // line.
        if (vh instanceof SignViewHolder && signList != null) {
            // Unsigned days show their one-based number, so position 4 formats as day "5".
            if (signList.hasSign == 1) {
                ((SignViewHolder) vh).statusText.setText(R.string.had_sign);
                ((SignViewHolder) vh).signImage.setImageResource(R.drawable.icon_home_yilingqu);
            } else if (signList.hasSign == 0) {
                ((SignViewHolder) vh).statusText.setText(String.format(context.getString(R.string.not_yet_sign), String.valueOf(position + 1)));
                ((SignViewHolder) vh).signImage.setImageResource(R.drawable.icon_home_weilingqu);
            } else if (signList.hasSign == 2) {
                ((SignViewHolder) vh).statusText.setText(R.string.can_sgin);
                ((SignViewHolder) vh).signImage.setImageResource(R.drawable.icon_home_kelingqu);
            }
            ((SignViewHolder) vh).moneyText.setText(String.format(context.getString(R.string.sign_money), signList.signMoney));
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 items, so the adapter can exist before there is any data.
        return ListUtils.isListEmpty(signLists) ? 0 : signLists.size();
    }

    public static class SignViewHolder extends RecyclerView.ViewHolder {

        public TbVImageView signImage;

        public TextView statusText;

        public TextView moneyText;

        public SignViewHolder(View itemView) {
            super(itemView);
            signImage = (TbVImageView) itemView.findViewById(R.id.sign_item_img);
            statusText = (TextView) itemView.findViewById(R.id.sign_statue_text);
            moneyText = (TextView) itemView.findViewById(R.id.sign_money_num);
            // Each tap builds a new event, so obj_type reflects the login state at click time, and
            // it is reported with obj_locate 3.
            itemView.setOnClickListener(v -> {
                //签到元素曝光点击事件
                StatsEvent item = new StatsEvent("c13188");
                if (NaniApplication2.isLoggedIn()) {
                    item.addParam("obj_type", 2);
                } else {
                    item.addParam("obj_type", 1);
                }
                item.addParam("obj_locate", 3);
                StatsReporter.report(item);
            });
        }
    }

}
