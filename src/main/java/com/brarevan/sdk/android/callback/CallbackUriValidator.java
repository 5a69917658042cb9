package com.brarevan.sdk.android.callback;

import android.content.Context;

import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import com.brarevan.sdk.android.error.ServiceErrorCode;
import com.brarevan.sdk.android.util.AppConfig;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class CallbackUriValidator {

    /**
     * Gives SchemeRegexPredicate, a separate class, access to the private schemePattern.
     */
    @Deprecated
    public static final UriValidatorCompanion companion = new UriValidatorCompanion();
    /**
     * Keys of the validators map; handleUri dispatches on these exact strings to decide which URI
     * part to test.
     */
    private static String hostKey = "host";
    private static String pathKey = "path";
    private static String queryKey = "query";
    private static String schemeKey = "scheme";
    private static String schemePattern = "^(http|https)";
    private Context context;
    private final HashMap<String, Function1<String, Boolean>> validators;

    static final class UriValidatorCompanion {
        private UriValidatorCompanion() {
        }

        public final String getSchemePattern() {
            return CallbackUriValidator.schemePattern;
        }
    }

    final class HostMatchPredicate extends Lambda implements Function1 {
        HostMatchPredicate() {
            super(1);
        }

        @Override
        public Object invoke(Object o) {
            return matchesHost((String) o);
        }

        public final boolean matchesHost(String host) {
            boolean result;
            if (host != null) {
                AppConfig companion = AppConfig.INSTANCE;
                Context ctx = CallbackUriValidator.this.context;
                URI serverUri = URI.create(companion.readAssetValues(ctx, "config", "host"));
                Intrinsics.checkExpressionValueIsNotNull(serverUri, "URI.create(getKey(this.c\u2026fileConfig, Server.host))");
                if (Intrinsics.areEqual((Object) host, (Object) serverUri.getHost())) {
                    result = true;
                    return result;
                }
            }
            result = false;
            return result;
        }
    }

    final class PathValidPredicate extends Lambda implements Function1 {
        PathValidPredicate() {
            super(1);
        }

        @Override
        public Object invoke(Object o) {
            return matchesPath((String) o);
        }

        public final boolean matchesPath(String path) {
            // The URI path must equal the configured validatePath value exactly, with no prefix or
            // trailing-slash tolerance.
            return path != null && Intrinsics.areEqual((Object) path, (Object) CallbackUriValidator.this.readValidateConfig("validatePath"));
        }
    }

    public CallbackUriValidator(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;

        // Initialize validators
        HashMap<String, Function1<String, Boolean>> validatorsMap = new HashMap<>();

        validatorsMap.put(schemeKey, SchemeRegexPredicate.INSTANCE);
        Function1<String, Boolean> hostValidator = new HostMatchPredicate();
        validatorsMap.put(hostKey, hostValidator);
        Function1<String, Boolean> pathValidator = new PathValidPredicate();
        validatorsMap.put(pathKey, pathValidator);
        Function1<String, Boolean> queryValidator = NonEmptyPredicate.INSTANCE;
        validatorsMap.put(queryKey, queryValidator);
        this.validators = validatorsMap;
    }

    private final String readValidateConfig(String key) {
        // Reads one key from the validate-sign-in asset through AppConfig; the path, separators
        // and query key are each looked up again at every use.
        return AppConfig.INSTANCE.readAssetValues(this.context, "validate-sign-in", key);
    }

    public final void handleUri(String uriString, Function1<? super String, Unit> onSuccess, Function1<? super ServiceErrorCode, Unit> onError) {
        if (uriString != null) {
            URI uri;
            try {
                // URI.create throws IllegalArgumentException on a malformed string, and that case
                // returns without calling either callback.
                uri = URI.create(uriString);
            } catch (IllegalArgumentException e) {
                return;
            }
            if (uri != null) {
                // Every part of the URI must pass its validator
                int i = 0;
                // HashMap iteration order is unspecified, but every entry must pass, so the order
                // never changes the outcome; a rejected part or an unknown key returns at once.
                Iterator it = ((Map) validators).entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    if (Intrinsics.areEqual((Object) (String) entry.getKey(), (Object) schemeKey)) {
                        CharSequence scheme = uri.getScheme();
                        boolean isEmpty = true;
                        if (!(scheme == null || scheme.length() == 0)) {
                            isEmpty = false;
                        }
                        // An absent or empty part skips its validator and falls through to the
                        // return, so it fails exactly like a rejected value; all four branches
                        // follow this pattern.
                        if (!isEmpty) {
                            Function1 validator = (Function1) entry.getValue();
                            String uriScheme = uri.getScheme();
                            Intrinsics.checkExpressionValueIsNotNull(uriScheme, "uri.scheme");
                            if (((Boolean) validator.invoke(uriScheme)).booleanValue()) {
                                i++;
                                continue;
                            }
                        }
                        return;
                    } else if (Intrinsics.areEqual((Object) (String) entry.getKey(), (Object) hostKey)) {
                        CharSequence host = uri.getHost();
                        boolean isEmpty = true;
                        if (!(host == null || host.length() == 0)) {
                            isEmpty = false;
                        }
                        if (!isEmpty) {
                            Function1 validator = (Function1) entry.getValue();
                            String uriHost = uri.getHost();
                            Intrinsics.checkExpressionValueIsNotNull(uriHost, "uri.host");
                            if (((Boolean) validator.invoke(uriHost)).booleanValue()) {
                                i++;
                                continue;
                            }
                        }
                        return;
                    } else if (Intrinsics.areEqual((Object) (String) entry.getKey(), (Object) pathKey)) {
                        CharSequence path = uri.getPath();
                        boolean isEmpty = true;
                        if (!(path == null || path.length() == 0)) {
                            isEmpty = false;
                        }
                        if (!isEmpty) {
                            Function1 validator = (Function1) entry.getValue();
                            String uriPath = uri.getPath();
                            Intrinsics.checkExpressionValueIsNotNull(uriPath, "uri.path");
                            if (((Boolean) validator.invoke(uriPath)).booleanValue()) {
                                i++;
                                continue;
                            }
                        }
                        return;
                    } else if (Intrinsics.areEqual((Object) (String) entry.getKey(), (Object) queryKey)) {
                        CharSequence query = uri.getQuery();
                        boolean isEmpty = true;
                        if (!(query == null || query.length() == 0)) {
                            isEmpty = false;
                        }
                        if (!isEmpty) {
                            Function1 validator = (Function1) entry.getValue();
                            String uriQuery = uri.getQuery();
                            Intrinsics.checkExpressionValueIsNotNull(uriQuery, "uri.query");
                            if (((Boolean) validator.invoke(uriQuery)).booleanValue()) {
                                i++;
                                continue;
                            }
                        }
                        return;
                    } else {
                        return;
                    }
                }
                // Compares the count of accepted parts with the number of validators, which is
                // four as built in the constructor.
                if (i != this.validators.size()) {
                    return;
                }

                // Split the query, keep the parts with the configured key and pass on their data
                String query = uri.getQuery();
                Intrinsics.checkExpressionValueIsNotNull(query, "uri.query");
                // With limit 0, Kotlin split keeps every piece; a query with no separator yields a
                // one-element list holding the whole query.
                List<String> queries = StringsKt.split((CharSequence) query, new String[]{readValidateConfig("validateSplitQueries")}, false, 0);
                if (queries.isEmpty()) {
                    return;
                }

                ArrayList<String> matchingQueries = new ArrayList<>();
                for (String next : queries) {
                    // The prefix match is case-sensitive and prefix-only, so if the key were code,
                    // both code=1 and codes=2 would be kept.
                    if (StringsKt.startsWith(next, readValidateConfig("validateQueryKey"), false)) {
                        matchingQueries.add(next);
                    }
                }
                // Each matching part triggers its own callback, so two matching parts invoke
                // callbacks twice and no matching part invokes none.
                for (String matchingQuery : matchingQueries) {
                    // Example with a data separator of =: code=abc splits into [code, abc] and
                    // sends abc to onSuccess; code= gives an empty second piece and a=b=c gives
                    // three pieces, and both of those report SIGN_IN_RESPONSE_EMPTY.
                    List<String> parts = StringsKt.split((CharSequence) matchingQuery, new String[]{readValidateConfig("validateSplitDataOfQuery")}, false, 0);
                    if (parts.size() != 2 || parts.get(1).length() <= 0) {
                        if (onError == null) {
                            continue;
                        } else {
                            onError.invoke(ServiceErrorCode.SIGN_IN_RESPONSE_EMPTY);
                        }
                    } else if (onSuccess == null) {
                        continue;
                    } else {
                        onSuccess.invoke(parts.get(1));
                    }
                }
            }
        }
    }
}
