/*
 * Binds a list of Reward objects to cards, each showing a Glide-loaded poster, the name, an
 * end-date label and, when the amount parses as an integer, its point cost. Tapping a card copies
 * that reward's name, description, banner, amount and end date into AppPreferences and opens
 * DetailRewardActivity, which reads them back. Each tap overwrites the previous selection. Holders
 * are recycled, so binding sets every view's content and visibility again for each position.
 */
package me.seeme.app.android.reward;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import me.seeme.app.android.R;
import me.seeme.app.android.controller.AppLogger;
import me.seeme.app.android.controller.AppPreferences;
import me.seeme.app.android.controller.AppUtils;
import me.seeme.app.android.reward.pojo.Reward;

public class RewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Reward> rewards;

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no items instead of failing.
        return rewards != null ? rewards.size() : 0;
    }

    public RewardAdapter(Context context,List<Reward> rewards) {
        this.context = context;
        this.rewards = rewards;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Reward reward = rewards.get(position);
        RewardViewHolder rewardViewHolder = (RewardViewHolder) holder;
        Glide.with(context).load(reward.getReward_poster()).into(rewardViewHolder.cover);
        rewardViewHolder.title.setText(reward.getReward_name());
        rewardViewHolder.date.setText(String.format("หมดเขต %s",AppUtils.formatDateOnly(reward.getReward_end_date())));
        try{
            String amount = reward.getReward_amt();
            // An amount such as "1500" is formatted by formatCount and shown, while one like "abc"
            // throws and hides the label.
            int amountInt = Integer.parseInt(amount);
            String amountText = AppUtils.formatCount(amountInt);
            rewardViewHolder.detail.setText(String.format("ใช้ %s คะแนน",amountText));
            // The label is made visible explicitly because a recycled holder may have been hidden
            // for an earlier item whose amount failed to parse.
            rewardViewHolder.detail.setVisibility(View.VISIBLE);
        }catch (Exception ignored){
            rewardViewHolder.detail.setVisibility(View.GONE);
        }
        // The reward id must parse as an integer. It becomes the card's view id, which the click
        // handler logs.
        rewardViewHolder.card.setId(Integer.parseInt(reward.getReward_id()));
        rewardViewHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These stored values are how the detail screen learns which reward was chosen, so
                // they must be written before startActivity.
                AppPreferences.setRewardSelectedTitle(context,reward.getReward_name());
                AppPreferences.setRewardSelectedDetail(context,reward.getReward_description());
                AppPreferences.setRewardSelectedBanner(context,reward.getReward_banner());
                AppPreferences.setRewardSelectedAmount(context,reward.getReward_amt());
                AppPreferences.setRewardSelectedEndDate(context,reward.getReward_end_date());
                AppLogger.info("reward onClick v : "+v.getId());
                Intent start = new Intent(context, DetailRewardActivity.class);
                // RewardAllActivity passes the application context, and starting an activity from
                // a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
                start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(start);
            }
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_reward, parent, false);
        return new RewardViewHolder(context,view);
    }


    public class RewardViewHolder extends RecyclerView.ViewHolder {
        CardView card;
        ImageView cover;
        TextView title;
        TextView date;
        TextView detail;
        public RewardViewHolder(Context context,final View view) {
            super(view);
            card = view.findViewById(R.id.cardView);
            cover = view.findViewById(R.id.imvCover);
            title = view.findViewById(R.id.tvTitle);
            date = view.findViewById(R.id.tvDate);
            detail = view.findViewById(R.id.tvDetail);
            // The font is applied once when the holder is created, not on every bind.
            AppUtils.applyPromptFont(context,title);
        }
    }
}
