package com.brarevan.sdk.android.callback;

import b.d.b.d;

final class NonEmptyPredicate extends d implements b.d.a.a_2 {
    public static final NonEmptyPredicate INSTANCE = new NonEmptyPredicate();

    NonEmptyPredicate() {
        super(1);
    }

    @Override
    public Object a(Object o) {
        return isNotEmpty((String) o);
    }

    public final boolean isNotEmpty(String str) {
        // True only for a non-null string with at least one character. This backs the query check,
        // so a URI without a query is rejected.
        return str != null && (str.length() == 0 ? 1 : 0) == 0;
    }
}
