/*
 * Binds a list of Campaign items to a RecyclerView, showing each item as either a header row with
 * a title or a card with cover image, title and end date. getItemViewType maps each item's content
 * type to a view type, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder fills it. Each card stores its campaign id as its view id, so the click
 * listener can pass that id on to DetailCampaignsActivity.
 */
package me.seeme.app.android.campaign;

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
import me.seeme.app.android.campaign.pojo.Campaign;
import me.seeme.app.android.controller.AppLogger;
import me.seeme.app.android.controller.AppUtils;

public class CampaignAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    private List<Campaign> campaigns;
    /**
     * View type codes: only 0 selects the header layout, while 1 and 2 share the campaign card
     * layout and holder.
     */
    private int viewTypeHeader = 0;
    private int viewTypeOne = 1;
    private int viewTypeTwo = 2;


    public CampaignAdapter(Context context, List<Campaign> campaigns){
        this.context = context;
        this.campaigns = campaigns;
    }

    public class CampaignViewHolder extends RecyclerView.ViewHolder{

        CardView cardView;
        ImageView coverView;
        TextView titleView, dateView, detailView;

        /**
         * Looks up the card's child views once so that each later bind reuses them, and sets the
         * title font here rather than on every bind.
         */
        public CampaignViewHolder(Context context, View view) {
            super(view);
            cardView = (CardView) view.findViewById(R.id.cardView);
            coverView = (ImageView) view.findViewById(R.id.imvCover);
            titleView = (TextView) view.findViewById(R.id.tvTitle);
            dateView = (TextView) view.findViewById(R.id.tvDate);
            detailView = (TextView) view.findViewById(R.id.tvDetail);
            AppUtils.applyPromptFont(context, titleView);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder{

        public TextView headerTitle;

        public HeaderViewHolder(Context context, View view){
            super(view);
            headerTitle = (TextView)view.findViewById(R.id.tvHeaderTitle) ;
            AppUtils.applyPromptFont(context, headerTitle);
        }
    }


    @Override
    public int getItemCount() {

        // A null list yields zero rows, so the RecyclerView asks for no positions.
        return (this.campaigns != null)?  this.campaigns.size(): 0;
    }

    @Override
    public int getItemViewType(int position) {

        // Content type 1 or 2 picks a card type. Any other value, such as the default 0 set by
        // Campaign(String title), makes the row a header.
        if(campaigns.get(position).getContentType() == 1){
            return viewTypeOne;
        }else if(campaigns.get(position).getContentType() == 2 ){
            return viewTypeTwo;
        }


        return viewTypeHeader;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        int viewType = getItemViewType(position);
        final Campaign campaign = campaigns.get(position);


        if(viewType == viewTypeHeader){

            ((HeaderViewHolder) viewHolder).headerTitle.setText(campaign.getTitle());

        }else {
            //Load cover Images
            CampaignViewHolder campaignViewHolder =  (CampaignViewHolder)viewHolder;
            // Glide loads the medium thumbnail URL into the cover view, resolving thumbnail and
            // medium again on each bind.
            Glide.with(this.context)
                    .load(campaign.getThumbnail().getMedium().getUrl())
                    .into(campaignViewHolder.coverView);

            campaignViewHolder.titleView.setText(campaign.getTitle());
            // Puts a fixed label in front of the end date as formatted by AppUtils.formatDate.
            campaignViewHolder.dateView.setText(String.format("หมดเขต %s", AppUtils.formatDate(campaign.getEnd_date())));
            campaignViewHolder.detailView.setText("Description...");
            // The card's view id carries the numeric campaign id, which onClick reads back. For
            // example, id "42" gives view id 42. An id that is not an integer makes parseInt throw
            // NumberFormatException.
            campaignViewHolder.cardView.setId(Integer.parseInt(campaign.getId()));

            campaignViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AppLogger.info("campaign onClick v : "+v.getId());

                    Intent intent = new Intent(context, DetailCampaignsActivity.class);
                    // NEW_TASK lets startActivity run when context is not an Activity, such as an
                    // application context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Passes the id as an int extra under "campaign_id". It is taken from the
                    // clicked view rather than from the bound campaign.
                    intent.putExtra("campaign_id", v.getId());
                    context.startActivity(intent);
                }
            });



        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == viewTypeHeader){

            View view = LayoutInflater.from(context).inflate(R.layout.item_header, parent, false);
            return new HeaderViewHolder(context, view);
        }

        // Types 1 and 2 both reach this point and get the same card layout.
        View view = LayoutInflater.from(context).inflate(R.layout.item_campaign, parent, false);

        return new CampaignViewHolder(context, view);
    }
}
