/*
 * Wraps an AlertDialog whose window shows a given layout resource at a given gravity, at full
 * width and wrap-content height. Construction creates and shows the dialog at once through init();
 * after that, show() and hide() reopen and dismiss the same dialog. getView finds child views in
 * the window and caches them by id.
 */
package com.bravaza.music.atls.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 底部弹出框
 */
public class CustomAlertDialog {
    private Context mContext;
    private int mResId;
    private int mGravity = Gravity.BOTTOM;
    private boolean mCancelable;//弹框是否可取消
    private AlertDialog mDialog;
    private Window mWindow;
    private final SparseArray<View> mViews = new SparseArray<>();
    private boolean mCancelableByPressBack;//按返回键时弹框是否关闭

    /**
     * cancelable is passed to AlertDialog.setCancelable, while cancelableByPressBack decides
     * whether the key listener dismisses the dialog on the back or search key.
     */
    public CustomAlertDialog(Context context, int resId, int gravity, boolean cancelable, boolean cancelableByPressBack) {
        mContext = context;
        mResId = resId;
        mGravity = gravity;
        mCancelable = cancelable;
        mCancelableByPressBack = cancelableByPressBack;
        init();
    }

    /**
     * Defaults are bottom gravity and not cancelable by the framework, but the back key still
     * closes the dialog through the key listener.
     */
    public CustomAlertDialog(Context context, int resId) {
        this(context, resId, Gravity.BOTTOM, false, true);
    }

    public CustomAlertDialog(Context context, int resId, int gravity) {
        this(context, resId, gravity, false, true);
    }

    public void init() {
        mDialog = new AlertDialog.Builder(mContext).create();
        mDialog.setCancelable(mCancelable);
        // Because show() is called here, every constructor puts the dialog on screen at once, and
        // the window settings below are applied to a dialog that is already showing.
        mDialog.show();
        mWindow = mDialog.getWindow();
        mWindow.setContentView(mResId);
        mWindow.setGravity(mGravity);
        WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindow.setAttributes(layoutParams);
        // Clearing these flags lets views in the layout take focus and use the soft keyboard, and
        // the soft input mode below asks for the keyboard to be shown.
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mWindow.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only key-down events act. The search key is always consumed, and it also
                // dismisses when cancelableByPressBack is true. Back dismisses only when that flag
                // is true, and it returns false so default handling still runs.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                        if (mCancelableByPressBack)
                            mDialog.dismiss();//搜索键按下时消费该事件
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_BACK && mCancelableByPressBack) {
                        /** 按返回键时关闭弹框 */
                        mDialog.dismiss();
                    }
                }
                return false;
            }
        });
    }

    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // A missing view is cached as null, so it is looked up again on the next call.
        if (view == null) {
            view = mWindow.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so requesting the wrong type fails with a ClassCastException at
        // the caller's assignment.
        return (T) view;
    }

    public void show() {
        if (mDialog != null)
            mDialog.show();
    }

    /**
     * Dismisses rather than hides; show() can display the same dialog again.
     */
    public void hide() {
        if (mDialog != null)
            mDialog.dismiss();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (mDialog != null)
            mDialog.setOnDismissListener(listener);
    }
}
