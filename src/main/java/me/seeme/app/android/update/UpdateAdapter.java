/*
 * Feeds a grid RecyclerView with a flat list of ClipUpdate rows, mapping each row's content type
 * to one of seven view-type codes. getItemViewType is the single decision point:
 * onCreateViewHolder, onBindViewHolder and getSpanSize all call it, so a new type has to be
 * handled in all four places. The constructor works out device flags, grid counts and a square
 * thumbnail size once, and binding reuses them. Header, channel, on-air and influencer rows are
 * bound here, while media, divider and group rows all go to UpdateViewHolder.bind.
 */
package me.seeme.app.android.update;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.seeme.app.android.R;
import me.seeme.app.android.channel.ChannelDetailActivity;
import me.seeme.app.android.controller.AppLogger;
import me.seeme.app.android.controller.AppUtils;
import me.seeme.app.android.influencer.InfluencerActivity;
import me.seeme.app.android.network.ImageLoader;
import me.seeme.app.android.update.pojo.ClipData;

public class UpdateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and compared everywhere else; they must stay
     * distinct.
     */
    private int typeHeader = 0;
    private int typeDivider = 1;
    private int typeMedia = 2;
    private int typeChannel = 3;
    private int typeOnAir = 4;
    private int typeInfluencer = 5;
    private int typeGroup = 6;

    private Context context;
    /**
     * The caller's list is kept by reference, so rows added or removed outside the adapter only
     * show after a notify call.
     */
    private ArrayList<ClipUpdate> clips;
    private ImageLoader logoLoader;
    private ImageLoader circleLogoLoader;
    private boolean isSmartPhone;
    private boolean isLandscape;
    private int columnCount;
    private int rowCount;
    private int channelColumnCount;
    private int channelRowCount;
    private int thumbWidth;
    private int thumbHeight;

    public UpdateAdapter(Context context, ArrayList<ClipUpdate> clips, int channelSpanSize, int spanSize) {
        this.context = context;
        this.clips = clips;
        logoLoader = new ImageLoader(this.context);
        circleLogoLoader = new ImageLoader(this.context, R.drawable.default_circle, R.drawable.default_circle);
        isSmartPhone = AppUtils.isSmartPhone(this.context);
        isLandscape = AppUtils.isLandscape(this.context);
        // Grid counts for media rows use a span of 1, and those for channel rows use
        // channelSpanSize. UpdateFragment passes its columnCount here and its channelsPerRow as
        // spanSize.
        int[] num = AppUtils.getAdSize(this.context, 1);
        columnCount = num[0];
        rowCount = num[1];
        int[] channelNum = AppUtils.getAdSize(this.context, channelSpanSize);
        channelColumnCount = channelNum[0];
        channelRowCount = channelNum[1];

        // Logos are loaded square, with the height equal to the column width computed from
        // spanSize and the layout margin.
        int margin = (int)this.context.getResources().getDimension(R.dimen.layout_margin);
        thumbWidth = AppUtils.calculateColumnWidth(this.context, spanSize, margin);
        thumbHeight = thumbWidth;
    }

    /**
     * Returns how many of the grid's column*row spans a row takes. With column 2 and row 3 (6
     * spans), header, on-air, divider and influencer rows take all 6, media and group rows take
     * 6/2=3 (two per line), and channel rows take 6/3=2 (three per line).
     */
    public int getSpanSize(int position, int column, int row) {
        int itemViewType = getItemViewType(position);
        int spanCount = column * row;
        if (itemViewType == typeHeader) {
            return spanCount;
        }
        else if(itemViewType == typeOnAir) {
            return spanCount;
        }

        else if(itemViewType == typeDivider) {
            return spanCount;
        }
        else if(itemViewType == typeMedia) {
            return spanCount / column;
        }
        else if(itemViewType == typeChannel) {
            return spanCount / row;
        }

        else if(itemViewType == typeInfluencer) {
            return spanCount;
        }


        else if(itemViewType == typeGroup){
            return spanCount /column;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list.
        return (clips!=null)?clips.size():0;
    }

    @Override
    public int getItemViewType(int position) {
        // Content types 1 to 5 map straight to a view type. Any other value is a media row, unless
        // the device is a phone in portrait and the previous row's id is all digits, in which case
        // it becomes a divider. For example, a row at position 4 after a row with id "1234" is a
        // divider. Position 0 is never a divider. Device and orientation are read again on each
        // call, not taken from the cached fields.
        if (clips.get(position).getTypeContent() == 1){
            return typeChannel;
        }else if (clips.get(position).getTypeContent() == 2){
            return typeHeader;
        }else if (clips.get(position).getTypeContent() == 3){
            return typeOnAir;
        }else if (clips.get(position).getTypeContent() == 4){
            return typeInfluencer;
        }else if (clips.get(position).getTypeContent() == 5){
            return typeGroup;
        }
        if (position > 0 && TextUtils.isDigitsOnly(clips.get(position-1).getId())
                && AppUtils.isSmartPhone(context) && !AppUtils.isLandscape(context)) {
            return typeDivider;
        }
        return typeMedia;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each cast below relies on onCreateViewHolder having built the matching holder class for
        // the same view type.
        final int viewType = getItemViewType(position);
        final ClipUpdate item = clips.get(position);
        if (viewType == typeHeader) {
            ((HeaderViewHolder) holder).headerTitle.setText(item.getTitle());

        }else  if (viewType == typeChannel) {
            ChannelViewHolder viewHolder = (ChannelViewHolder) holder;
            viewHolder.channelText.setText(item.getChannel_title());
            // The 3.0F value is passed to the loader unchanged. The size is the square thumbnail
            // size from the constructor.
            circleLogoLoader.loadChannelImage(item.getChannels_logo(),viewHolder.logoImage,thumbWidth,thumbHeight,3.0F);
            // A new listener is attached on every bind, so a recycled view opens the channel of
            // the row it currently shows.
            viewHolder.logoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, ChannelDetailActivity .class);
                    i.putExtra("channelSlug", item.getChannel_slug());
                    i.putExtra("channelTitle", item.getChannel_title());
                    context.startActivity(i);
                }
            });
        }else  if (viewType == typeOnAir) {
            List<ClipData> clipUpdates = item.getClipDataList();
            // A fresh OnAirAdapter is built on each bind. The horizontal layout manager comes from
            // OnAirViewHolder.
            OnAirAdapter onAirAdapter = new OnAirAdapter(context,clipUpdates);

            ((OnAirViewHolder) holder).onAirList.setAdapter(onAirAdapter);

        }
        else if (viewType == typeInfluencer) {
            InfluencerViewHolder viewHolder = (InfluencerViewHolder) holder;
            viewHolder.titleText.setText(item.getTitle());
            // The description is only filled in when isSmartPhone is false, which is the same
            // condition under which the holder makes that view visible.
            if(!isSmartPhone) {
                viewHolder.descriptionText.setText(item.getDescription());
            }
            // viewCount stays "0" when clips_count is missing or not an integer. The parse error
            // is logged, and the caption still shows, formatted with "0".
            String viewCount = "0";
            try {
                viewCount = AppUtils.formatCount(Integer.parseInt(item.getClips_count()));
            } catch (Exception e) {
                AppLogger.error("clips_count numberFormat is Exception : "+e.toString());
            }
            viewHolder.clipsCountText.setText(String.format(context.getResources().getString(R.string.influencer_clips), viewCount));
            circleLogoLoader.loadChannelImage(
                    item.getLogo().getSmall().getUrl(), viewHolder.logoImage,thumbWidth, thumbHeight,3.0F);
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The activity gets the influencer's slug and title as extras and is started
                    // from the adapter's context.
                    Intent i = new Intent(context, InfluencerActivity.class);
                    i.putExtra("slug", item.getSlug());
                    i.putExtra("title", item.getTitle());
                    context.startActivity(i);
                }
            });
        }
         else {
            ((UpdateViewHolder) holder).bind(item, viewType,clips.size(),position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type not matched below, namely media, divider and group, inflates item_media
        // and gets the precomputed grid counts.
        View view = null;
        if (viewType == typeHeader) {
            view = LayoutInflater.from(context).inflate(R.layout.item_header, parent, false);
            return  new UpdateAdapter.HeaderViewHolder(context, view);
        }
        else if (viewType == typeInfluencer) {
            view = LayoutInflater.from(context).inflate(R.layout.item_influencer, parent, false);
            return new UpdateAdapter.InfluencerViewHolder(context, view, isSmartPhone);
        }
        else if (viewType == typeChannel) {
            // The channel layout that has margins is used when isSmartPhone or isLandscape is set.
            if(isSmartPhone||isLandscape) {
                view = LayoutInflater.from(context).inflate(R.layout.item_channel_logo_margin, parent, false);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.item_channel_logo, parent, false);
            }
            return  new UpdateAdapter.ChannelViewHolder( view);
        }
        else if (viewType == typeOnAir) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_onair, parent, false);
            return  new UpdateAdapter.OnAirViewHolder( view);
        }
        else {
            view = LayoutInflater.from(context).inflate(R.layout.item_media, parent, false);
            return new UpdateViewHolder(context,view, isSmartPhone, columnCount, rowCount, channelColumnCount, channelRowCount);
        }
    }

    /**
     * Holder for an influencer row. The description view is made visible only when isSmartPhone is
     * false; otherwise it keeps the visibility set in the layout.
     */
    public class InfluencerViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public TextView titleText;
        public TextView clipsCountText;
        public TextView descriptionText;
        public ImageView logoImage;

        public InfluencerViewHolder(Context context, View v,boolean isSmartPhone) {
            super(v);
            rootView = (View) v.findViewById(R.id.rootView);
            titleText = (TextView) v.findViewById(R.id.tvInfluencer);
            clipsCountText = (TextView) v.findViewById(R.id.tvNumClips);
            descriptionText = (TextView) v.findViewById(R.id.tvDescription);
            logoImage = (ImageView) v.findViewById(R.id.imvInfluencer);
            if(!isSmartPhone) {
                descriptionText.setVisibility(View.VISIBLE);
            }
            // The custom font is applied to the title only.
            AppUtils.applyPromptFont(context,titleText);
        }


    }

    /**
     * The horizontal layout manager is set once, when the holder is created, so binding only swaps
     * the adapter. As an inner class it uses the adapter's context.
     */
    public class OnAirViewHolder extends RecyclerView.ViewHolder{
        RecyclerView onAirList;
        public OnAirViewHolder(View itemView) {
            super(itemView);
            onAirList = (RecyclerView) itemView.findViewById(R.id.recyclerOnAir);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
            onAirList.setLayoutManager(layoutManager);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView headerTitle;

        public HeaderViewHolder(Context context, View itemView) {
            super(itemView);
            headerTitle = (TextView) itemView.findViewById(R.id.tvHeaderTitle);
            // The header title gets the same custom font as the influencer title.
            AppUtils.applyPromptFont(context, headerTitle);
        }

    }

    /**
     * The click handler is attached to logoImage in onBindViewHolder.
     */
    public class ChannelViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout;
        ImageView logoImage;
        TextView channelText;
        public ChannelViewHolder(View itemView) {
            super(itemView);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.rootView);
            logoImage = (ImageView) itemView.findViewById(R.id.imvLogo);
            channelText = (TextView) itemView.findViewById(R.id.tvChannel);
        }
    }

}
