/*
 * Holds a SignInDialog reference, rejecting a null dialog before storing it.
 */
package com.brarevan.sdk.android.dialog;

import kotlin.jvm.internal.Intrinsics;

/**
 * @file     DialogHolder.java
 * @brief    保存登入畫面對話框的參照
 */

public final class DialogHolder {

    /**
     * 登入畫面對話框
     */
    private SignInDialog dialog;

    /**
     * 建構方法
     */
    public DialogHolder(SignInDialog dialog) {
        Intrinsics.checkParameterIsNotNull(dialog, "dialog");

        this.dialog = dialog;
    }
}
