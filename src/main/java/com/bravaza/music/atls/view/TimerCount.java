/*
 * Counts down on a button, keeping it unclickable while it shows the whole seconds left followed
 * by a fixed suffix. When time runs out it sets a fixed label and makes the button clickable
 * again; counting begins with CountDownTimer's start().
 */
package com.bravaza.music.atls.view;

import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

public class TimerCount extends CountDownTimer {

    private Button mButton;
    /**
     * Background ids are applied only when above 0, so the shorter constructor leaves the button's
     * background untouched.
     */
    private int mEnableBgResId;
    private int mDisableBgResId;
    private int mTextColor;
    public TimerCount(Button btn, int textColor, long millisInFuture, long countDownInterval){
        super(millisInFuture, countDownInterval);
        this.mButton = btn;
        this.mTextColor = textColor;
    }

    public TimerCount(Button btn, int enableBgResId, int disableBgResId,int textColor, long millisInFuture, long countDownInterval){
        super(millisInFuture, countDownInterval);
        this.mButton = btn;
        this.mEnableBgResId = enableBgResId;
        this.mDisableBgResId = disableBgResId;
        this.mTextColor = textColor;
    }
    @Override
    public void onTick(long millisUntilFinished) {
        mButton.setClickable(false);
        // Integer division truncates: 59999 ms shows 59.
        String msg = String.valueOf(millisUntilFinished / 1000) + "秒后重新获取";
        Spannable span = new SpannableString(msg);
        // Colors the first two characters: both digits from 10 to 99 seconds, but below 10 one
        // digit plus the first suffix character.
        span.setSpan(new ForegroundColorSpan(mTextColor), 0, 2, 
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mButton.setText(span);
        if(this.mDisableBgResId > 0){
            mButton.setBackgroundResource(mDisableBgResId);
        }
    }

    @Override
    public void onFinish() {
        mButton.setText("重新获取");
        mButton.setClickable(true);
        if(mEnableBgResId > 0){
            mButton.setBackgroundResource(mEnableBgResId);
        }
    }
}
