package com.bravaza.music.atls.utils.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

/**
 * Small view helpers: sizes, focus and keyboard of an EditText, and short animations.
 */
public class ViewUtil {

    public static int dp2px(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }

    /** Moves the cursor to index (clamped to the text). */
    public static void editTextFocusIndex(EditText editText, int index) {
        int length = editText.getText().length();
        // The index is clamped, so 10 on "abc" gives 3 and -1 gives 0. setSelection throws when
        // the index is out of range.
        editText.setSelection(Math.max(0, Math.min(index, length)));
    }

    /** Shows a hidden view, growing it from the top. */
    public static void expandLayoutWithAnimation(View view) {
        view.setVisibility(View.VISIBLE);
        // The Y scale grows from 0 to 1 about the top-left pivot, so the view unfolds downward
        // over 200 ms.
        ScaleAnimation animation = new ScaleAnimation(1f, 1f, 0f, 1f);
        animation.setDuration(200);
        view.startAnimation(animation);
    }

    public static void requestFocus(EditText editText) {
        // The view is made focusable first, since requestFocus fails on a view that is not
        // focusable.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    public static void showInputMethod(EditText editText) {
        requestFocus(editText);
        InputTools.showSoftInput(editText);
    }

    public static void hideInputMethod(EditText editText) {
        InputTools.hideSoftInput(editText);
    }

    /** Shakes the field sideways, to show that its input is wrong. */
    public static void selectFrameShake(Context context, View view) {
        // CycleInterpolator(4) swings the view between +6 dp and -6 dp four times within 500 ms.
        TranslateAnimation shake = new TranslateAnimation(0, dp2px(context, 6), 0, 0);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(4));
        view.startAnimation(shake);
    }

    /** Shows the view while text is not empty, else hides it. */
    public static void toggleView(String text, View view) {
        // A null text counts as empty. GONE also frees the view's layout space.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
