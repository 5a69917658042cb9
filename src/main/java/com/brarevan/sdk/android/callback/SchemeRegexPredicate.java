package com.brarevan.sdk.android.callback;

import b.d.b.d;
import text.regex.e;

final class SchemeRegexPredicate extends d implements b.d.a.a_2 {
    public static final SchemeRegexPredicate INSTANCE = new SchemeRegexPredicate();

    SchemeRegexPredicate() {
        super(1);
    }

    @Override
    public Object a(Object o) {
        return matchesSchemeRegex((String) o);
    }

    /**
     * Null is rejected. A new pattern object is built from the companion's schemePattern on every
     * call, so changing schemePattern affects later checks.
     */
    public final boolean matchesSchemeRegex(String str) {
        if (str != null) {
            e schemeRegex = new e(CallbackUriValidator.companion.getSchemePattern());
            CharSequence charSequence = str;
            if (schemeRegex.a(charSequence)) {
                return true;
            }
        }
        return false;
    }
}
