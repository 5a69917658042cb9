/*
 * Holds the app's endpoint URLs and two feature switches as mutable static fields, shared
 * process-wide with no synchronization. Loaders write them and screens read them when building
 * requests. SearchActivity, for example, treats a null search URL as a sign to fetch the remote
 * config and then try again. The fields hold nothing at class load: URLs start as null and
 * switches as false until something assigns them.
 */
package me.seeme.app.android.network;

/**
 * Endpoint URLs and switches from Firebase Remote Config, written by RemoteConfigLoader and
 * SplashScreenActivity.applyRemoteConfig. A null URL means the config is not loaded yet.
 */
public class ApiConfig {

    public static String channels;
    public static String publishers;
    public static String clips;
    public static String playlists;
    public static String shareVideo;
    public static String home;
    public static String topClips;
    public static String categories;
    public static String search;
    public static String movies;
    public static String recents;
    public static String shareMovie;
    public static String sendTrackNoti;
    public static String login;
    public static String profile;
    public static String setSubscribed;
    public static String subscribedClips;
    public static String subscribedChannels;
    public static String history;
    public static String historyAdd;
    public static String notificationToken;
    public static String notificationMatch;
    public static String notificationList;
    public static String notificationRead;
    public static String cover;
    public static String campaigns;
    public static String influencer;
    public static String seemePrivilege;
    public static String brarevanCheckAccount;
    public static String brarevanCombineAccount;

    /**
     * Both switches read as false until a config value is written, so the campaign-point features
     * stay off before loading.
     */
    public static boolean enableCampaignPointFirstLogin;
    public static boolean enableCampaignPointViewAds;
}
