/*
 * Callback that receives the whole text of a field after it changed, as EditTextWatcher passes it.
 */
package com.bravaza.music.atls.listeners;

public interface OnEditTextChangedListener {
    void afterTextChanged(String text);
}
