/*
 * Static helpers that open the app's screens. Each open method builds an explicit Intent for one
 * activity, adds FLAG_ACTIVITY_NEW_TASK, puts in the values that screen needs as string extras,
 * starts it from the given Context and logs the navigation. The NEW_TASK flag lets callers pass a
 * non-activity Context such as the Application. The extra key strings must match the keys each
 * target activity reads, and some are shared: "slugMenu" for three screens, "pl_hash" for two and
 * "slug" for two.
 */
package me.seeme.app.android.controller;

import android.content.Context;
import android.content.Intent;

import me.seeme.app.android.campaign.AllCampaignsActivity;
import me.seeme.app.android.campaign.DetailCampaignsActivity;
import me.seeme.app.android.channel.ChannelDetailActivity;
import me.seeme.app.android.influencer.InfluencerActivity;
import me.seeme.app.android.player.MoviePlayerActivity;
import me.seeme.app.android.player.PlayerActivity;
import me.seeme.app.android.playlist.PlaylistActivity;
import me.seeme.app.android.publisher.PublisherDetailActivity;
import me.seeme.app.android.showall.CategoryAllActivity;
import me.seeme.app.android.showall.CategoryChannelsActivity;
import me.seeme.app.android.showall.ShowAllActivity;
import me.seeme.app.android.webview.WebviewActivity;

public class IntentLauncher {

    /**
     * Only writes a log line and starts no activity.
     */
    public static void logRecentIntent(Context context) {
        AppLogger.info("getNowIntent : intentRecent");
    }

    /**
     * Passes the movie hash under "movie_hash".
     */
    public static void openMoviePlayer(Context context, String movie_hash) {
        Intent mainIntent = new Intent(context, MoviePlayerActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.putExtra("movie_hash", movie_hash);
        context.startActivity(mainIntent);
        AppLogger.info("getNowIntent : intentPlayer movie_hash = " + movie_hash);
    }

    /**
     * The clip hash is always set. The playlist hash is added only when non-null, so the extra is
     * left out rather than stored as null.
     */
    public static void openPlayer(Context context, String cliphashvalue, String plhash) {
        Intent mainIntent = new Intent(context, PlayerActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.putExtra("clip_hash_id", cliphashvalue);
        if(plhash!=null) {
            mainIntent.putExtra("pl_hash", plhash);
        }
        context.startActivity(mainIntent);
        AppLogger.info("getNowIntent : intentPlayer clip_hash_id = " + cliphashvalue);
    }

    public static void openCampaigns(Context context) {
        Intent mainIntent = new Intent(context, AllCampaignsActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(mainIntent);
        AppLogger.info("getNowIntent : IntentCampaigns");
    }

    /**
     * Uses the same "pl_hash" key that openPlayer uses for its optional playlist.
     */
    public static void openPlaylist(Context context, String pl_key) {
        Intent mainIntent = new Intent(context, PlaylistActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.putExtra("pl_hash", pl_key);
        context.startActivity(mainIntent);
        AppLogger.info("getNowIntent : IntentPlaylist pl_hash = " + pl_key);
    }

    /**
     * Both slugs are put in even when null, under "slugMenu" and "slugSubmenu".
     */
    public static void openShowAll(Context context, String slugmenu, String slugsub) {

        Intent mainIntent = new Intent(context, ShowAllActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.putExtra("slugMenu", slugmenu);
        mainIntent.putExtra("slugSubmenu", slugsub);

        context.startActivity(mainIntent);
        AppLogger.info("getNowIntent : intentShowAll");
    }

    /**
     * The slug goes under "channelSlug", not the "slugMenu" key used by the category screens.
     */
    public static void openChannel(Context context, String slugmenu) {
        Intent mainIntent = new Intent(context, ChannelDetailActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.putExtra("channelSlug", slugmenu);
        context.startActivity(mainIntent);
        AppLogger.info("getNowIntent : intentChannel");
    }

    /**
     * Logs before starting the activity, so the log line appears even if startActivity throws.
     */
    public static void openChannelGroup(Context context, String slugmenu) {

        AppLogger.info("getNowIntent : IntentChannelGroup");
        Intent mainIntent = new Intent(context, CategoryChannelsActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.putExtra("slugMenu", slugmenu);
        context.startActivity(mainIntent);
    }

    /**
     * The slug goes under "publisherSlug".
     */
    public static void openPublisher(Context context, String slugmenu) {
        Intent mainIntent = new Intent(context, PublisherDetailActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.putExtra("publisherSlug", slugmenu);
        context.startActivity(mainIntent);
        AppLogger.info("getNowIntent : intentPublisher");
    }

    /**
     * The address is passed unchanged under "url".
     */
    public static void openWebView(Context context, String url) {

        Intent mainIntent = new Intent(context, WebviewActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.putExtra("url", url);

        context.startActivity(mainIntent);
        AppLogger.info("getNowIntent : intentWebView");
    }

    /**
     * Uses "slugMenu", the same key as openShowAll and openChannelGroup.
     */
    public static void openCategoryAll(Context context, String slugmenu) {

        Intent mainIntent = new Intent(context, CategoryAllActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.putExtra("slugMenu", slugmenu);
        context.startActivity(mainIntent);
        AppLogger.info("getNowIntent : IntentCategoryAll");
    }

    /**
     * Passes the campaign slug under "slug".
     */
    public static void openCampaignDetail(Context context, String slug) {

        Intent mainIntent = new Intent(context, DetailCampaignsActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.putExtra("slug", slug);
        context.startActivity(mainIntent);
        AppLogger.info("getNowIntent : IntentCampaignDetail");
    }

    /**
     * The slug is passed twice, as "slug" and as "title", so the target gets the slug as its title
     * text.
     */
    public static void openInfluencer(Context context, String slug) {

        Intent mainIntent = new Intent(context, InfluencerActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.putExtra("slug", slug);
        mainIntent.putExtra("title", slug);
        context.startActivity(mainIntent);
        AppLogger.info("getNowIntent : IntentInfluencer slug = " + slug);
    }
}
