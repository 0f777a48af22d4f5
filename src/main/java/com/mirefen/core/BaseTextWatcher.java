/*
 * Both pre-change callbacks do nothing, so a subclass reacts only after the edit is applied, in
 * afterTextChanged.
 */
package com.mirefen.core;

import android.text.TextWatcher;

/**
 * TextWatcher whose subclasses only supply afterTextChanged.
 */
public abstract class BaseTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
