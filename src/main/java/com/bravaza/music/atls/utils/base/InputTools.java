/*
 * Wraps InputMethodManager, looked up from the view's context, to show, hide or toggle the soft
 * keyboard for a given view.
 */
package com.bravaza.music.atls.utils.base;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for a view.
 */
public class InputTools {

    private static InputMethodManager imm(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void hideSoftInput(View view) {
        hideSoftInput(view, 0);
    }

    public static void hideSoftInput(View view, int flags) {
        // Hiding goes through the view's window token, which is null until the view is attached to
        // a window.
        imm(view).hideSoftInputFromWindow(view.getWindowToken(), flags);
    }

    public static void showSoftInput(View view) {
        // Focus is requested first, since showSoftInput acts on the view that currently has focus.
        view.requestFocus();
        imm(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void toggleShowSoftInput(View view) {
        imm(view).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
