/*
 * Adapts TextWatcher to the single-method OnEditTextChangedListener. The before and during
 * callbacks are ignored, and the final text is passed on as a String. With a null listener it does
 * nothing.
 */
package com.bravaza.music.atls.listeners;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Hands the text on to the listener, as a String, after every change.
 */
public class EditTextWatcher implements TextWatcher {
    private OnEditTextChangedListener mListener;

    public EditTextWatcher(OnEditTextChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mListener != null) {
            mListener.afterTextChanged(s.toString());
        }
    }
}
