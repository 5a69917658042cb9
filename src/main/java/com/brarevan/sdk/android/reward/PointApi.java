/*
 * Entry point for point and reward requests, exposed as a single instance. Each public method
 * first runs the same precondition check (network, client config, signed-in session) and reports
 * the first failure to onError. Otherwise it builds an endpoint path from configured "path-api"
 * values plus the client id and, for point calls, the member id. It then sends an authorized
 * request whose raw response a matching callback class turns into callbacks. Point calls also need
 * a stored profile, and its absence is handled as a session timeout. The data and is-error keys
 * reach the callback classes through static getters.
 */
package com.brarevan.sdk.android.reward;

import android.content.Context;
import android.view.View;

import com.brarevan.sdk.android.MonoSignInManager;
import com.brarevan.sdk.android.client.ClientVerifier;
import com.brarevan.sdk.android.error.ServiceErrorCode;
import com.brarevan.sdk.android.network.ApiClient;
import com.brarevan.sdk.android.session.SessionManager;
import com.brarevan.sdk.android.storage.ClientModel;
import com.brarevan.sdk.android.storage.ProfileModel;
import com.brarevan.sdk.android.util.AppConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PointApi {
    /**
     * Passed as the second argument to ApiClient's send methods; both reward listings reuse
     * getRewardKey.
     */
    private static String getPointKey = "json_obj_get_point";
    private static String addPointKey = "json_obj_add_point";
    private static String getRewardKey = "json_obj_get_reward";

    public static final PointApi instance = new PointApi();

    private static final String dataKey = "data";

    /**
     * The PointApi argument is ignored; callers pass instance and always get the same "data"
     * constant.
     */
    public static final String getDataKey(PointApi pointApi) { return dataKey; }

    private static final String errorKey = "is_error";

    /**
     * Same pattern as getDataKey, for the flag that callbacks test for false.
     */
    public static final String getIsErrorKey(PointApi pointApi) { return errorKey; }

    /**
     * The private constructor leaves instance as the only object.
     */
    private PointApi() {
    }

    /**
     * Returns the error that prevents a request from being sent, or null when the request may proceed.
     */
    private final ServiceErrorCode checkPreconditions(Context context, SessionManager sessionManager, ClientVerifier clientVerifier) {

        // Checks run in a fixed order, so with no network and no session only
        // NO_INTERNET_CONNECTION is reported.
        if (!AppConfig.INSTANCE.isNetworkAvailable(context)) {
            return ServiceErrorCode.NO_INTERNET_CONNECTION;
        }

        if (clientVerifier.getConfig() == null) {
            return ServiceErrorCode.CLIENT_AUTHENTICATION_FAILED;
        }

        if (!sessionManager.hasMeta()) {
            return ServiceErrorCode.NO_SESSION_SIGN_IN;
        }

        return null;
    }

    /**
     * Called when a session exists but no profile is stored. It calls detach with no view and
     * notifyHandlers(false) on the sign-in manager before reporting SESSION_TIMEOUT.
     */
    private final void handleSessionTimeout(Context context, Function1<? super ServiceErrorCode, Unit> onError) {
        MonoSignInManager.Companion.getOrCreate(context).detach((View) null);
        MonoSignInManager.Companion.getOrCreate(context).notifyHandlers(false);

        if (onError != null) {
            onError.invoke(ServiceErrorCode.SESSION_TIMEOUT);
        }
    }

    public final void getPoint(Context context, Function1<? super JSONObject, Unit> onSuccess, Function1<? super ServiceErrorCode, Unit> onError) {
        ApiClient apiClient = new ApiClient(context);
        SessionManager sessionManager = new SessionManager(context);
        ClientVerifier clientVerifier = new ClientVerifier(context);
        UserManager userManager = new UserManager(context);
        final ServiceErrorCode checkPreConditions = checkPreconditions(context, sessionManager, clientVerifier);

        if (checkPreConditions != null) {
            if (onError != null) {
                onError.invoke(checkPreConditions);
            }

        } else {

            // A missing stored profile is handled as a timeout, not as a precondition error, and
            // no request is sent.
            if (userManager.getUser() == null) {
                handleSessionTimeout(context,onError);
            } else {
                Object[] objArr = new Object[3];
                objArr[0] = AppConfig.INSTANCE.readConfigValues(context, "path-api", "apiGetPoint");
                ClientModel config = clientVerifier.getConfig();
                // The config was non-null during the precondition check, which is why it is
                // dereferenced without a check here.
                objArr[1] = config.toFullModel().getClientId().toString();
                ProfileModel user = userManager.getUser();
                objArr[2] = user.toFullModel().getMemberId();
                // Builds "<apiGetPoint>/<clientId>/<memberId>"; for example, path "p", client 7
                // and member "m1" give "p/7/m1". Arrays.copyOf only passes the same three values
                // as varargs.
                String format = String.format("%s/%s/%s", Arrays.copyOf(objArr, objArr.length));
                apiClient.sendAuthorizedGet(format, getPointKey, new GetPointCallback(onSuccess, onError));
            }
        }
    }


    public final void addPoint(Context context, String content_id, String rule_slug, Function1<? super JSONObject, Unit> onSuccess, Function1<? super ServiceErrorCode, Unit> onError) {
        ApiClient apiClient = new ApiClient(context);
        SessionManager sessionManager = new SessionManager(context);
        ClientVerifier clientVerifier = new ClientVerifier(context);
        UserManager userManager = new UserManager(context);

        final ServiceErrorCode checkPreConditions = checkPreconditions(context, sessionManager, clientVerifier);
        if (checkPreConditions != null) {
            if (onError != null) {
                onError.invoke(checkPreConditions);
            }

        } else {

            if (userManager.getUser() == null) {
                handleSessionTimeout(context,onError);
            } else {
                // Form fields for the add-point POST; content_id is sent under "video_id", and the
                // member and client ids are converted to strings.
                Map<String, String> hashMap = new HashMap<>();

                ProfileModel user = userManager.getUser();
                hashMap.put("user_id", user.toFullModel().getMemberId().toString());
                hashMap.put("video_id", content_id);
                ClientModel config = clientVerifier.getConfig();
                hashMap.put("client_id", config.toFullModel().getClientId().toString());
                hashMap.put("rule_slug", rule_slug);

                // AddPointCallback also receives the context, for its point toast.
                apiClient.sendAuthorizedPost(AppConfig.INSTANCE.readConfigValues(context, "path-api", "apiAddPoint"), hashMap, addPointKey, new AddPointCallback(context, onSuccess, onError));
            }
        }
    }


    /**
     * Unlike the point calls, reward listing needs no stored profile, so the path carries only the
     * client id.
     */
    public final void listRewards(Context context, Function1<? super JSONArray, Unit> onSuccess, Function1<? super ServiceErrorCode, Unit> onError) {
        ApiClient apiClient = new ApiClient(context);
        SessionManager sessionManager = new SessionManager(context);
        ClientVerifier clientVerifier = new ClientVerifier(context);

        final ServiceErrorCode checkPreConditions = checkPreconditions(context, sessionManager, clientVerifier);

        if (checkPreConditions != null) {

            if (onError != null) {
                onError.invoke(checkPreConditions);
            }

        } else {

            Object[] objArr = new Object[2];
            objArr[0] = AppConfig.INSTANCE.readConfigValues(context, "path-api", "apiListReward");
            ClientModel config = clientVerifier.getConfig();
            objArr[1] = config.toFullModel().getClientId().toString();
            // For example, path "r" and client 7 give "r/7".
            String format = String.format("%s/%s", Arrays.copyOf(objArr, objArr.length));
            apiClient.sendAuthorizedGet(format, getRewardKey, new RewardListCallback(onSuccess, onError));
        }
    }


    /**
     * Identical to listRewards except for the configured path and that BannerRewardCallback parses
     * the response.
     */
    public final void getBannerRewards(Context context, Function1<? super JSONArray, Unit> onSuccess, Function1<? super ServiceErrorCode, Unit> onError) {
        ApiClient apiClient = new ApiClient(context);
        SessionManager sessionManager = new SessionManager(context);
        ClientVerifier clientVerifier = new ClientVerifier(context);

        final ServiceErrorCode checkPreConditions = checkPreconditions(context, sessionManager, clientVerifier);

        if (checkPreConditions != null) {

            if (onError != null) {
                onError.invoke(checkPreConditions);
            }

        } else {

            Object[] objArr = new Object[2];
            objArr[0] = AppConfig.INSTANCE.readConfigValues(context, "path-api", "apiBannerReward");
            ClientModel config = clientVerifier.getConfig();
            objArr[1] = config.toFullModel().getClientId().toString();
            String format = String.format("%s/%s", Arrays.copyOf(objArr, objArr.length));
            apiClient.sendAuthorizedGet(format, getRewardKey, new BannerRewardCallback(onSuccess, onError));
        }
    }


}
