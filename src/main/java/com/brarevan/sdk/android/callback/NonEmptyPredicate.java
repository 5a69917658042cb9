/*
 * Predicate that accepts a string only when it is non-null and has at least one character;
 * CallbackUriValidator uses its single instance for the URI query.
 */
package com.brarevan.sdk.android.callback;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

final class NonEmptyPredicate extends Lambda implements Function1 {
    public static final NonEmptyPredicate INSTANCE = new NonEmptyPredicate();

    NonEmptyPredicate() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        return isNotEmpty((String) o);
    }

    public final boolean isNotEmpty(String str) {
        return str != null && (str.length() == 0 ? 1 : 0) == 0;
    }
}
