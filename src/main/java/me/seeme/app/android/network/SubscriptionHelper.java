/*
 * Manages channel subscriptions for the signed-in member. setSubscribed sends a subscribe or
 * unsubscribe request for a channel slug, and on every failure path it sets the toggle back to the
 * opposite of the requested state. refreshSubscribed reloads the list of subscribed channels into
 * the static subscribedChannels cache, and isSubscribed answers from that cache alone.
 * setSubscribed refreshes the cache after every parsed reply, so the cache follows the server
 * rather than the toggle. The toggle and count views passed in are changed only through
 * setToggleSubscribe, which mutes the listener while it sets the checked state.
 */
package me.seeme.app.android.network;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.List;

import me.seeme.app.android.R;
import me.seeme.app.android.channel.ChannelLogo;
import me.seeme.app.android.controller.AppLogger;
import me.seeme.app.android.controller.AppPreferences;
import me.seeme.app.android.controller.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionHelper {

    /**
     * Filled only by fetchSubscribedChannels and replaced whole each time. It is null until the
     * first successful load, so until then isSubscribed returns false for every slug.
     */
    public static List<ChannelLogo> subscribedChannels = null;

    /**
     * subscribed is the requested state, and every failure path sets the toggle to its negation.
     * subscribedNumber is redisplayed as given, without any adjustment.
     */
    public static void setSubscribed(final Context context,
                                     final CompoundButton.OnCheckedChangeListener listener,
                                     final Boolean subscribed, final String slug,
                                     final ToggleButton toggle, final TextView subscribedNumberView,
                                     final int subscribedNumber) {
        String text = null;
        // A signed-out user gets a toast and the toggle reverted, without any request being sent.
        if (AppPreferences.getUserId(context) != null) {
            int id = R.string.no_connect;
            ApiClient api = new ApiClient(context);
            if (api.isNetworkAvailable()) {
                String url = ApiConfig.setSubscribed;
                if (url != null) {
                    // The URL is built as base/slug/action; for example, base "S", slug "news" and
                    // subscribed true give "S/news/subscribe", and subscribed false gives
                    // "S/news/unsubscribe".
                    api.postWithRetry(context,
                            String.format("%s/%s/%s", url, slug, subscribed ? "subscribe" : "unsubscribe"),
                            "json_obj_set_subscribe", 1, new ApiClient.ApiCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(String json) {
                            AppLogger.info("postMemberRequest onSuccess => " + json);
                            try {
                                JSONObject response = new JSONObject(json);
                                // A reply without "data" counts as a failed change and reverts the
                                // toggle, but the cache is still refreshed below.
                                if (!response.has("data")) {
                                    setToggleSubscribe(context, listener, !subscribed,
                                            toggle, subscribedNumberView, subscribedNumber);
                                }
                                SubscriptionHelper.refreshSubscribed(context);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // An unparseable reply reverts the toggle and skips the cache
                                // refresh.
                                setToggleSubscribe(context, listener, !subscribed, toggle,
                                        subscribedNumberView, subscribedNumber);
                            }
                        }

                        @Override
                        public void onError(String err) {
                            AppLogger.info("postMemberRequest onFail => " + err);
                            Toast.makeText(context, context.getString(R.string.load_fail),
                                    Toast.LENGTH_SHORT).show();
                            setToggleSubscribe(context, listener, !subscribed, toggle,
                                    subscribedNumberView, subscribedNumber);
                        }
                    });
                } else {
                    // Once the config is loaded, setSubscribed runs again with the same arguments;
                    // a failed fetch shows no_connect and reverts the toggle.
                    RemoteConfigLoader.fetchRemoteConfig(context,
                            new ApiClient.StringCallback() {
                                @Override
                                public void onSuccess(String response) {
                                    setSubscribed(context, listener, subscribed, slug, toggle,
                                            subscribedNumberView, subscribedNumber);
                                }

                                @Override
                                public void onFail(String err) {
                                    Toast.makeText(context, context.getString(R.string.no_connect),
                                            Toast.LENGTH_SHORT).show();
                                    setToggleSubscribe(context, listener, !subscribed, toggle,
                                            subscribedNumberView, subscribedNumber);
                                }
                            });
                    return;
                }
            } else {
                text = context.getString(id);
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                setToggleSubscribe(context, listener, !subscribed, toggle,
                        subscribedNumberView, subscribedNumber);
            }
        } else {
            text = context.getString(R.string.no_sign_in_subscribe_channel);
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            setToggleSubscribe(context, listener, !subscribed, toggle,
                    subscribedNumberView, subscribedNumber);
        }
    }

    /**
     * Acts only for a signed-in user. An empty stored personal token leads to logging out of
     * Facebook and clearing the stored user and token, instead of fetching the channel list.
     */
    public static void refreshSubscribed(Context context) {
        if (AppPreferences.getUserId(context) != null) {
            if (AppPreferences.getPersonalToken(context).equals("")) {
                com.facebook.login.LoginManager.getInstance().logOut();
                AppPreferences.setUser(context, null, null, null, "", "refreshSubscribed");
                AppPreferences.setPersonalToken(context, "");
                AppLogger.info("refreshSubscribed getPersonalToken is null ");
            } else {
                fetchSubscribedChannels(context);
            }
        }
    }

    /**
     * Linear scan by slug equality that stops at the first match; for example, with cache [a, b]
     * and slug "b", it returns true on the second entry.
     */
    public static boolean isSubscribed(Context context, String slug) {
        if (AppPreferences.getUserId(context) != null) {
            if (subscribedChannels != null) {
                for (int i = 0; i < subscribedChannels.size(); i++) {
                    if (subscribedChannels.get(i).getSlug().equals(slug)) {
                        AppLogger.error("isSubscribed set " + slug);
                        return true;
                    } else {
                        AppLogger.info("isSubscribed i " + slug);
                    }
                }
            }
        }
        return false;
    }

    // internal helpers

    private static void setToggleSubscribe(Context context,
                                           CompoundButton.OnCheckedChangeListener listener,
                                           boolean subscribed, ToggleButton toggleButton,
                                           TextView subscribedNumberView, int subscribedNumber) {
        AppLogger.info("setToggleSubscribe " + subscribed);
        // The listener is detached while setChecked runs, so the programmatic change does not
        // reach it, and it is reattached afterwards.
        toggleButton.setOnCheckedChangeListener(null);
        toggleButton.setChecked(subscribed);
        toggleButton.setOnCheckedChangeListener(listener);
        if (subscribedNumberView != null) {
            String number = AppUtils.formatShortNumber(subscribedNumber);
            // The plural string is used only above 1: 0 and 1 use subscriber, while 2 uses
            // subscribers. The number text comes from AppUtils.formatShortNumber.
            subscribedNumberView.setText(String.format(context.getString(subscribedNumber > 1
                    ? R.string.subscribers : R.string.subscriber), number));
        }
    }

    /**
     * Replaces the cache with the reply's "data" array parsed as ChannelLogo objects. Request
     * errors and parse failures leave the previous cache in place, and nothing happens when
     * offline.
     */
    private static void fetchSubscribedChannels(final Context context) {
        ApiClient api = new ApiClient(context);
        if (api.isNetworkAvailable()) {
            String url = ApiConfig.subscribedChannels;
            if (url != null) {
                api.postJson(context, url, "json_obj_subscribed_channel",
                        new ApiClient.JsonCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(String err) {
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        AppLogger.info("refreshSubscribed onSuccess " + response.toString());
                        try {
                            subscribedChannels = AppUtils.parseList(
                                    response.getJSONArray("data").toString(), ChannelLogo.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // subscribedChannels is built with String.format after a fetch, so the retry
                // reaches the request branch.
                RemoteConfigLoader.fetchRemoteConfig(context,
                        new ApiClient.StringCallback() {
                    @Override
                    public void onSuccess(String response) {
                        fetchSubscribedChannels(context);
                    }

                    @Override
                    public void onFail(String err) {
                        // ignore
                    }
                });
            }
        }
    }

}
