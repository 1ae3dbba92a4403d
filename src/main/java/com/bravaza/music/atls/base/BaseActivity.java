/*
 * Base for the app's activities: on create each instance registers itself with GlobalApp, and on
 * destroy it removes itself, while pause and resume toggle BaseApplication's background flag. On
 * API 19 and up it makes the status and navigation bars translucent and tints the status bar with
 * getStatusBarColor, which subclasses can override. It holds one progress dialog at a time, shown
 * by showLoading and closed by dismissLoading or the back key. It also has helpers for intent
 * extras, starting another activity and posting a player stop event.
 */
package com.bravaza.music.atls.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bravaza.music.atls.GlobalApp;
import com.bravaza.music.atls.event.EventObject;
import com.bravaza.music.atls.event.PlayerEventData;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.touch.player2.R;

import de.greenrobot.event.EventBus;

/**
 * @描述 Activity基类
 */
public class BaseActivity extends FragmentActivity {
    /**
     * Both ctx and activity point at this instance from onCreate onward and are null before it
     * runs.
     */
    protected Context ctx;
    protected BaseActivity activity;
    private SystemBarTintManager tintManager;
    private LinearLayout rootLayout;
    /**
     * The only loading dialog this activity keeps a reference to; showLoading replaces it and
     * dismissLoading closes it.
     */
    private SweetAlertDialog mLoading;

    public void comeOnBaby(Class c) {
        Intent i = new Intent(this, c);
        startActivity(i);
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        activity = this;
        GlobalApp.getInstance().addActivity(this);

        // The translucent flags need API 19, so on older versions no tint manager is created and
        // the bars keep their default look.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            if (tintManager == null) {
                tintManager = new SystemBarTintManager(this);
            }
            tintManager.setStatusBarTintColor(getStatusBarColor());
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    protected int getStatusBarColor() {
        return getResources().getColor(R.color.theme_main_color);
    }

    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        GlobalApp.getInstance().clearActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Every BaseActivity sets this on pause and clears it on resume, so when one activity
        // opens another, the new one's resume sets the flag back to false after the old one's
        // pause.
        BaseApplication.context().setIsBackground(true);
        super.onPause();
    }

    @Override
    protected void onResume() {
        BaseApplication.context().setIsBackground(false);
        super.onResume();
    }

    public void showLoading(String msg) {
        // Closing the previous dialog first keeps a repeated call from leaving an earlier dialog
        // on screen with nothing left to close it.
        if (null != mLoading) {
            mLoading.dismiss();
        }
        mLoading = new SweetAlertDialog(BaseActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        mLoading.getProgressHelper().setBarColor(BaseApplication.resources().getColor(R.color.theme_main_color));
        mLoading.setTitleText(msg);
        mLoading.setCancelable(true);
        mLoading.show();
    }

    public void showLoading() {
        if (null != mLoading) {
            mLoading.dismiss();
        }
        mLoading = new SweetAlertDialog(BaseActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        mLoading.getProgressHelper().setBarColor(BaseApplication.resources().getColor(R.color.theme_main_color));
        mLoading.setTitleText("请稍候...");
        mLoading.setCancelable(true);
        mLoading.show();
    }

    public void dismissLoading() {
        // Skipped while the activity is finishing; a failure during dismiss is printed rather than
        // thrown.
        if (!isFinishing())
            try {
                if (null != mLoading) {
                    mLoading.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    protected void stopPlayer() {
        // Posts on the default EventBus and returns at once; whichever subscriber handles
        // "player_stop" does the actual stopping.
        EventBus.getDefault().post(new EventObject<>("player_stop", new PlayerEventData()));
    }

    protected boolean getBooleanExtra(String key) {
        // A missing extra reads as false here, -1 in getIntExtra and null in getStringExtra, so
        // callers cannot tell an explicit -1 or false from an absent value.
        return getIntent().getBooleanExtra(key, false);
    }

    protected int getIntExtra(String key) {
        return getIntent().getIntExtra(key, -1);
    }

    protected String getStringExtra(String key) {
        return getIntent().getStringExtra(key);
    }

    @Override
    public void onBackPressed() {
        // While the loading dialog is showing, back closes it and also finishes this activity
        // instead of only cancelling the dialog.
        if (null != mLoading && mLoading.isShowing()) {
            dismissLoading();
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
