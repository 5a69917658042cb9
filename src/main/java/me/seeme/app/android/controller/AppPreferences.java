/*
 * Stores and reads app settings and user data in one private SharedPreferences file named by
 * prefsName, through static getters and setters that each reopen that file with the caller's
 * Context. Every write ends in apply(), which updates the in-memory values at once and saves them
 * to disk in the background. A missing key falls back to a default set in each getter. User
 * identity and fingerprint default to null. Token, cover time, linked id and reward texts default
 * to "". Counters and the open time default to 0, and the notification, first-login and
 * check-account flags default to true. Changing or reading the notification flag also calls
 * Firebase: turning it on sends the FCM token, turning it off deletes the instance id on a
 * background thread, and reading it as true subscribes to the "all" topic.
 */
package me.seeme.app.android.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;

import me.seeme.app.android.network.FcmTokenSender;

public class AppPreferences {

    /**
     * Name of the single preferences file that every method opens; changing it makes all
     * previously saved values unreachable.
     */
    private static String prefsName = "SeeME";

    /**
     * Key names inside the preferences file; renaming any of these strings leaves values saved
     * under the old key unread, and getters then return their defaults.
     */
    private static String notificationOn = "Notification_On";
    private static String userId = "User_ID";
    private static String userName = "User_Name";
    private static String userEmail = "User_Email";
    private static String userProfile = "User_Profile";
    private static String personalToken = "Personal_Token";
    private static String randomFingerprint = "Random_Fingerprint";
    private static String countBadge = "count_badge";
    private static String thumborHost = "Thumbor_Host";
    private static String thumborKey = "Thumbor_Key";
    private static String lastTimeOpen = "lastTimeOpen";
    private static String lastTimeCover = "lastTimeCover";
    private static String showCover = "show_cover";
    private static String brarevanId = "brarevan_id";
    private static String brarevanFirstLogin = "brarevan_first_login";
    private static String brarevanCheckAccount = "brarevan_check_account";
    private static String brarevanPoint = "brarevan_point";
    private static String rewardSelectedTitle = "reward_selected_title";
    private static String rewardSelectedDetail = "reward_selected_detail";
    private static String rewardSelectedBanner = "reward_selected_banner";
    private static String rewardSelectedAmount = "reward_selected_amount";
    private static String rewardSelectedEndDate = "reward_selected_end_date";
    private static String videoPreviewOn = "Video_Preview_On";

    /**
     * Stored as an int and read back by getBrarevanPoint, which returns 0 until this has been
     * called.
     */
    public static void setBrarevanPoint(Context context, int point) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putInt(brarevanPoint, point).apply();
    }

    /**
     * The Long is unboxed for putLong, so passing null throws a NullPointerException instead of
     * storing anything.
     */
    public static void setLastTimeOpen(Context context, Long timestamp) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putLong(lastTimeOpen, timestamp).apply();
    }

    /**
     * Overwrites only the name key; the id, email and profile written by setUser are left as they
     * are.
     */
    public static void setUserName(Context context, String username) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putString(userName, username).apply();
    }

    /**
     * Saves the four user fields in turn; type is used only in the log line below and is not
     * stored.
     */
    public static void setUser(Context context, String id, String name, String email, String profile, String type) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        // Each put is followed by its own apply() on the same editor; after the four calls all
        // four keys hold the new values, and a null argument stores null, which the matching
        // getter returns as null.
        editor.putString(userId, id).apply();
        editor.putString(userName, name).apply();
        editor.putString(userEmail, email).apply();
        editor.putString(userProfile, profile).apply();

        AppLogger.info("setUser " + type + "  : " + id + ", " + name + ", " + email + ", " + profile);

    }

    /**
     * Saves the flag first and then acts on it. When on, FcmTokenSender.sendFcmToken is given the
     * context. When off, the Firebase instance id is deleted, so pushes addressed to the old token
     * stop arriving.
     */
    public static void setNotificationOn(Context context, boolean isOn) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(notificationOn, isOn).apply();

        if (isOn) {
            FcmTokenSender fcmTokenSender = new FcmTokenSender();
            fcmTokenSender.sendFcmToken(context);
        } else {

            // deleteInstanceId blocks on network I/O, so it runs on a new thread and this method
            // returns at once. An IOException is only printed, and the stored flag stays false
            // even when deletion fails.
            new Thread(new Runnable() {
                public void run() {
                    FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
                    try {
                        instanceId.deleteInstanceId();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Defaults to true when the user never chose. Each call that finds the flag on subscribes to
     * the "all" topic again, so any read of this setting also keeps that subscription in place.
     */
    public static boolean isNotificationOn(Context context) {

        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        boolean isOn = prefs.getBoolean(notificationOn, true);
        if (isOn) {
            FirebaseMessaging.getInstance().subscribeToTopic("all");
        }
        return isOn;
    }

    public static void setUserEmail(Context context, String email) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putString(userEmail, email).apply();
    }

    /**
     * An explicit value saved here takes precedence over the screen-size default used by
     * isVideoPreviewOn.
     */
    public static void setVideoPreviewOn(Context context, boolean isOn) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(videoPreviewOn, isOn).apply();
    }

    /**
     * The default comes from AppUtils.isSmartPhone: true on normal-size screens, false on small,
     * large and xlarge ones. It applies only until setVideoPreviewOn has stored a value.
     */
    public static boolean isVideoPreviewOn(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        boolean isOn = AppUtils.isSmartPhone(context);
        return prefs.getBoolean(videoPreviewOn, isOn);
    }

    /**
     * Returns null when no user id has been saved, which getSignedInUser passes on to its callers.
     */
    public static String getUserId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getString(userId, null);
    }

    public static void setUserProfile(Context context, String profile) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putString(userProfile, profile).apply();
    }

    /**
     * Until this is called, isBrarevanCheckAccount reports true.
     */
    public static void setBrarevanCheckAccount(Context context, boolean isCheck) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(brarevanCheckAccount, isCheck).apply();
    }

    public static String getUserName(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getString(userName, null);
    }

    /**
     * Saves the token and then logs it; getPersonalToken reads it back, with "" when nothing was
     * saved.
     */
    public static void setPersonalToken(Context context, String token) {

        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putString(personalToken, token).apply();

        AppLogger.info("setPersonal_Token => " + token);
    }

    public static String getUserEmail(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getString(userEmail, null);
    }

    /**
     * Read back by getRandomFingerprint, which returns null until this has been called.
     */
    public static void setRandomFingerprint(Context context, String fingerprint) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putString(randomFingerprint, fingerprint).apply();
    }

    public static String getUserProfile(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getString(userProfile, null);
    }

    /**
     * isFirstOpenToday writes here in "yyyy-MM-dd HH:mm:ss" form and parses the value back in that
     * same pattern, so another format would make the parse fail.
     */
    public static void setLastTimeCover(Context context, String lastTime) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putString(lastTimeCover, lastTime).apply();
    }

    /**
     * Unlike the user getters, this returns "" rather than null when no token was saved.
     */
    public static String getPersonalToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getString(personalToken, "");
    }

    /**
     * Host and key are put in one edit and one apply(), so they are saved together.
     */
    public static void setThumbor(Context context, String host, String key) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putString(thumborHost, host).putString(thumborKey, key).apply();
    }

    /**
     * defaultHost is returned only when no host has ever been saved; a saved null is returned as
     * null.
     */
    public static String getThumborHost(Context context, String defaultHost) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getString(thumborHost, defaultHost);
    }

    /**
     * Same rule as getThumborHost: defaultKey is used only when the key is absent.
     */
    public static String getThumborKey(Context context, String defaultKey) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getString(thumborKey, defaultKey);
    }

    /**
     * Read back by getBrarevanId and getMemberId, which return "" until this has been called.
     */
    public static void setBrarevanId(Context context, String Id) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putString(brarevanId, Id).apply();
    }

    public static String getRandomFingerprint(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getString(randomFingerprint, null);
    }

    public static void setRewardSelectedTitle(Context context, String text) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putString(rewardSelectedTitle, text).apply();
    }

    /**
     * Reads the current count through getBadgeCount (0 if unset) and writes count + 1, so a stored
     * 4 becomes 5 and a fresh install goes from 0 to 1.
     */
    public static void incrementBadgeCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        int count = getBadgeCount(context);
        count += 1;
        prefs.edit().putInt(countBadge, count).apply();
    }

    public static void setRewardSelectedDetail(Context context, String text) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putString(rewardSelectedDetail, text).apply();
    }

    /**
     * 0 when the badge has never been incremented or has just been reset.
     */
    public static int getBadgeCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getInt(countBadge, 0);
    }

    public static void setRewardSelectedBanner(Context context, String text) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putString(rewardSelectedBanner, text).apply();
    }

    /**
     * Stores 0 explicitly rather than removing the key; getBadgeCount reads both cases as 0.
     */
    public static void resetBadgeCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putInt(countBadge, 0).apply();
    }

    public static void setRewardSelectedAmount(Context context, String text) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putString(rewardSelectedAmount, text).apply();
    }

    /**
     * Returns 0 when no open time was ever saved, boxed as a Long.
     */
    public static Long getLastTimeOpen(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getLong(lastTimeOpen, 0);
    }

    public static void setRewardSelectedEndDate(Context context, String text) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putString(rewardSelectedEndDate, text).apply();
    }

    /**
     * "" when never written; isFirstOpenToday treats "" as a first open.
     */
    public static String getLastTimeCover(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getString(lastTimeCover, "");
    }

    /**
     * "" means no linked id has been saved.
     */
    public static String getBrarevanId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getString(brarevanId, "");
    }

    // The signed-in user's id (null when signed out).
    public static String getSignedInUser(Context context) {
        return getUserId(context);
    }

    // The member id of the Brarevan (Mono) account ("" when not linked).
    public static String getMemberId(Context context) {
        return getBrarevanId(context);
    }

    /**
     * true until clearBrarevanFirstLogin stores false; nothing here sets it back to true.
     */
    public static boolean isBrarevanFirstLogin(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getBoolean(brarevanFirstLogin, true);
    }

    public static void clearBrarevanFirstLogin(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(brarevanFirstLogin, false).apply();
    }

    /**
     * Defaults to true until setBrarevanCheckAccount stores a value.
     */
    public static boolean isBrarevanCheckAccount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getBoolean(brarevanCheckAccount, true);
    }

    /**
     * Boxed Integer from getInt, 0 when no point value was ever saved.
     */
    public static Integer getBrarevanPoint(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getInt(brarevanPoint, 0);
    }

    /**
     * This and the other reward getters below return "" for any field that was never saved.
     */
    public static String getRewardSelectedTitle(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getString(rewardSelectedTitle, "");
    }

    public static String getRewardSelectedDetail(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getString(rewardSelectedDetail, "");
    }

    public static String getRewardSelectedBanner(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getString(rewardSelectedBanner, "");
    }

    public static String getRewardSelectedAmount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getString(rewardSelectedAmount, "");
    }

    public static String getRewardSelectedEndDate(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getString(rewardSelectedEndDate, "");
    }

}
