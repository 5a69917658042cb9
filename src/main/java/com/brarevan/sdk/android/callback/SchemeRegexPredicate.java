/*
 * Predicate that CallbackUriValidator uses for the URI scheme: it accepts a non-null string
 * containing a match of the shared scheme pattern.
 */
package com.brarevan.sdk.android.callback;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.text.Regex;

final class SchemeRegexPredicate extends Lambda implements Function1 {
    public static final SchemeRegexPredicate INSTANCE = new SchemeRegexPredicate();

    SchemeRegexPredicate() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        return matchesSchemeRegex((String) o);
    }

    public final boolean matchesSchemeRegex(String str) {
        if (str != null) {
            // The pattern is anchored only at the start and containsMatchIn is used, so any scheme
            // beginning with lowercase http passes; the Regex is compiled on each call.
            Regex schemeRegex = new Regex(CallbackUriValidator.companion.getSchemePattern());
            CharSequence charSequence = str;
            if (schemeRegex.containsMatchIn(charSequence)) {
                return true;
            }
        }
        return false;
    }
}
