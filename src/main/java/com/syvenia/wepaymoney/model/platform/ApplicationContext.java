/*
 * Holds an Android Context in a final field, set once by the constructor and returned unchanged by
 * getValue.
 */
package com.syvenia.wepaymoney.model.platform;

import android.content.Context;

/**
 * Wraps the application Context, so services take it by its own type.
 */
public final class ApplicationContext {

    private final Context value;

    public ApplicationContext(Context value) {
        this.value = value;
    }

    public Context getValue() {
        return value;
    }
}
