package com.brarevan.sdk.android.callback;

import android.content.Context;

import b.d.b.d;
import text.regex.f;
import b.h_2;

import com.brarevan.sdk.android.error.ServiceErrorCode;
import com.brarevan.sdk.android.util.AppConfig;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Checks a sign-in callback URI part by part (scheme, host, path, query), then passes each data
 * value found in the query to the callbacks.
 */
public final class CallbackUriValidator {

    @Deprecated
    public static final UriValidatorCompanion companion = new UriValidatorCompanion();
    private static String hostKey = "host";
    private static String pathKey = "path";
    private static String queryKey = "query";
    private static String schemeKey = "scheme";
    /**
     * Anchored only at the start, so any scheme beginning with http or https is accepted.
     */
    private static String schemePattern = "^(http|https)";
    private Context context;
    private final HashMap<String, b.d.a.a_2<String, Boolean>> validators;

    static final class UriValidatorCompanion {
        private UriValidatorCompanion() {
        }

        public final String getSchemePattern() {
            return CallbackUriValidator.schemePattern;
        }
    }

    final class HostMatchPredicate extends d implements b.d.a.a_2 {
        HostMatchPredicate() {
            super(1);
        }

        @Override
        public Object a(Object o) {
            return matchesHost((String) o);
        }

        public final boolean matchesHost(String str) {
            boolean result;
            if (str != null) {
                AppConfig companion = AppConfig.INSTANCE;
                Context ctx = CallbackUriValidator.this.context;
                // The host must equal the host of the URI stored under "host" in the config asset.
                // URI.create throws IllegalArgumentException if that value is not a valid URI.
                URI serverUri = URI.create(companion.readAssetValues(ctx, "config", "host"));
                b.d.b.c.a(serverUri, "URI.create(getKey(this.c\u2026fileConfig, Server.host))");
                if (b.d.b.c.a((Object) str, (Object) serverUri.getHost())) {
                    result = true;
                    return result;
                }
            }
            result = false;
            return result;
        }
    }

    final class PathValidPredicate extends d implements b.d.a.a_2 {
        PathValidPredicate() {
            super(1);
        }

        @Override
        public Object a(Object o) {
            return matchesPath((String) o);
        }

        public final boolean matchesPath(String str) {
            // Exact comparison with validatePath, so a leading or trailing slash must match too.
            return str != null && b.d.b.c.a((Object) str, (Object) CallbackUriValidator.this.readValidateConfig("validatePath"));
        }
    }

    public CallbackUriValidator(Context context) {
        b.d.b.c.b(context, "context");
        this.context = context;

        // Initialize validators
        HashMap<String, b.d.a.a_2<String, Boolean>> validatorsMap = new HashMap<>();

        // handleUri requires every entry here to pass. A key added here without a matching branch
        // in handleUri makes every URI fail.
        validatorsMap.put(schemeKey, SchemeRegexPredicate.INSTANCE);
        b.d.a.a_2<String, Boolean> hostValidator = new HostMatchPredicate();
        validatorsMap.put(hostKey, hostValidator);
        b.d.a.a_2<String, Boolean> pathValidator = new PathValidPredicate();
        validatorsMap.put(pathKey, pathValidator);
        b.d.a.a_2<String, Boolean> queryValidator = NonEmptyPredicate.INSTANCE;
        validatorsMap.put(queryKey, queryValidator);
        this.validators = validatorsMap;
    }

    private final String readValidateConfig(String str) {
        return AppConfig.INSTANCE.readAssetValues(this.context, "validate-sign-in", str);
    }

    public final void handleUri(String str, b.d.a.a_2<? super String, h_2> onSuccess, b.d.a.a_2<? super ServiceErrorCode, h_2> onError) {
        if (str != null) {
            // URI.create throws IllegalArgumentException on a malformed string rather than
            // returning null.
            URI uri = URI.create(str);
            if (uri != null) {
                // Every part of the URI must pass its validator
                int i = 0;
                // HashMap iteration order is unspecified, so the checks can run in any order. An
                // empty or rejected part returns without calling either callback.
                Iterator it = ((Map) validators).entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    if (b.d.b.c.a((Object) (String) entry.getKey(), (Object) schemeKey)) {
                        CharSequence scheme = uri.getScheme();
                        boolean isEmpty = true;
                        if (!(scheme == null || scheme.length() == 0)) {
                            isEmpty = false;
                        }
                        if (!isEmpty) {
                            b.d.a.a_2 validator = (b.d.a.a_2) entry.getValue();
                            String scheme2 = uri.getScheme();
                            b.d.b.c.a(scheme2, "uri.scheme");
                            if (((Boolean) validator.a(scheme2)).booleanValue()) {
                                i++;
                                continue;
                            }
                        }
                        return;
                    } else if (b.d.b.c.a((Object) (String) entry.getKey(), (Object) hostKey)) {
                        CharSequence host = uri.getHost();
                        boolean isEmpty = true;
                        if (!(host == null || host.length() == 0)) {
                            isEmpty = false;
                        }
                        if (!isEmpty) {
                            b.d.a.a_2 validator = (b.d.a.a_2) entry.getValue();
                            String host2 = uri.getHost();
                            b.d.b.c.a(host2, "uri.host");
                            if (((Boolean) validator.a(host2)).booleanValue()) {
                                i++;
                                continue;
                            }
                        }
                        return;
                    } else if (b.d.b.c.a((Object) (String) entry.getKey(), (Object) pathKey)) {
                        CharSequence path = uri.getPath();
                        boolean isEmpty = true;
                        if (!(path == null || path.length() == 0)) {
                            isEmpty = false;
                        }
                        if (!isEmpty) {
                            b.d.a.a_2 validator = (b.d.a.a_2) entry.getValue();
                            String path2 = uri.getPath();
                            b.d.b.c.a(path2, "uri.path");
                            if (((Boolean) validator.a(path2)).booleanValue()) {
                                i++;
                                continue;
                            }
                        }
                        return;
                    } else if (b.d.b.c.a((Object) (String) entry.getKey(), (Object) queryKey)) {
                        CharSequence query = uri.getQuery();
                        boolean isEmpty = true;
                        if (!(query == null || query.length() == 0)) {
                            isEmpty = false;
                        }
                        if (!isEmpty) {
                            b.d.a.a_2 validator = (b.d.a.a_2) entry.getValue();
                            String query2 = uri.getQuery();
                            b.d.b.c.a(query2, "uri.query");
                            if (((Boolean) validator.a(query2)).booleanValue()) {
                                i++;
                                continue;
                            }
                        }
                        return;
                    } else {
                        // An unknown key also rejects the URI silently.
                        return;
                    }
                }
                // i counts validators that passed. Every failing branch returns inside the loop,
                // so this holds only when all of them pass.
                if (i != this.validators.size()) {
                    return;
                }

                // Split the query, keep the parts with the configured key and pass on their data
                String query3 = uri.getQuery();
                // The query validator has already passed, so the query is non-null and non-empty
                // here.
                b.d.b.c.a(query3, "uri.query");
                List<String> queries = f.a((CharSequence) query3, new String[]{readValidateConfig("validateSplitQueries")}, false, 0, 6, null);
                if (queries.isEmpty()) {
                    return;
                }

                ArrayList<String> matchingQueries = new ArrayList<>();
                for (String next : queries) {
                    // Only parts that match validateQueryKey are used; other query parts are
                    // ignored.
                    if (f.a(next, readValidateConfig("validateQueryKey"), false, 2, null)) {
                        matchingQueries.add(next);
                    }
                }
                for (String str2 : matchingQueries) {
                    List<String> parts = f.a((CharSequence) str2, new String[]{readValidateConfig("validateSplitDataOfQuery")}, false, 0, 6, null);
                    // Each part must split into exactly two pieces with a non-empty second piece.
                    // Every matching part fires its own callback, so one URI can call onSuccess
                    // several times, or call both onSuccess and onError.
                    if (parts.size() != 2 || parts.get(1).length() <= 0) {
                        if (onError == null) {
                            continue;
                        } else {
                            onError.a(ServiceErrorCode.SIGN_IN_RESPONSE_EMPTY);
                        }
                    } else if (onSuccess == null) {
                        continue;
                    } else {
                        onSuccess.a(parts.get(1));
                    }
                }
            }
        }
    }
}
