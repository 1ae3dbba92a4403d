/*
 * Logs a user in with a phone number through the SMS SDK and then the server. The caller calls
 * init with an EventHandler and then showDialog. In the dialog, get-code asks the SDK to text a
 * code and starts a 60-second countdown on the button, and sure submits the code. When the
 * caller's handler sees the submit complete, it calls loginUser, which logs in with the number in
 * mMobile, stores the user in the preferences and GlobalApp, and posts UserInfoChangeEvent.
 * Closing the dialog in any way calls destory, which unregisters the handler.
 */
package com.bravaza.music.atls.manger;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.bravaza.music.atls.GlobalApp;
import com.bravaza.music.atls.base.BaseActivity;
import com.bravaza.music.atls.event.UserInfoChangeEvent;
import com.bravaza.music.atls.net.INetLogicInterface;
import com.bravaza.music.atls.net.NetLogicInterfaceFactory;
import com.bravaza.music.atls.net.response.LoginUserResp;
import com.bravaza.music.atls.utils.Helper;
import com.bravaza.music.atls.utils.PhoneUtil;
import com.bravaza.music.atls.utils.SharePreferenceUtil;
import com.bravaza.music.atls.utils.StringUtil;
import com.bravaza.music.atls.utils.base.AsyncUtil;
import com.bravaza.music.atls.view.CustomAlertDialog;
import com.bravaza.music.atls.view.TimerCount;
import com.touch.player2.R;

import de.greenrobot.event.EventBus;

/**
 * 短信验证码登陆：输入手机号获取验证码（倒计时后可重新获取），提交验证码，
 * 验证通过后（EventHandler 回调里调用 loginUser）到服务器登陆并保存用户
 */
public class UserLogin {
    /**
     * Country code sent with every get-code and submit call.
     */
    private static final String COUNTRY = "86";
    private Context mContext;
    private BaseActivity mActivity;
    private EventHandler mEventHandler;
    private CustomAlertDialog mDialog;
    private TimerCount mTimerCount;
    private INetLogicInterface mBizInterface;
    /**
     * The last number that passed the check on either button. loginUser logs in with this value,
     * not with the field's current text.
     */
    private String mMobile;

    public UserLogin(Context context, BaseActivity activity) {
        this.mContext = context;
        this.mActivity = activity;
        mBizInterface = NetLogicInterfaceFactory.getNetLogicInterface(context);
    }

    /**
     * 注册短信验证码的回调
     */
    public void init(EventHandler eventHandler) {
        mEventHandler = eventHandler;
        SMSSDK.registerEventHandler(eventHandler);
    }

    /**
     * 手机号+验证码的登陆框
     */
    public void showDialog() {
        mDialog = new CustomAlertDialog(mActivity, R.layout.dialog_user_login, Gravity.CENTER);
        ImageView iv_cancel = (ImageView) mDialog.getView(R.id.iv_cancel);
        final EditText et_mobile = (EditText) mDialog.getView(R.id.et_mobile);
        final EditText et_code = (EditText) mDialog.getView(R.id.et_code);
        final Button btn_get_code = (Button) mDialog.getView(R.id.btn_get_code);
        Button btn_sure = (Button) mDialog.getView(R.id.btn_sure);
        // 登陆框关闭（取消、返回键或登陆成功）即这次登陆结束：注销它的回调，只有当前的登陆收到短信结果
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                destory();
            }
        });
        btn_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_mobile.getText().toString().trim();
                if (PhoneUtil.checkMobile(mContext, phone, et_mobile)) {
                    mMobile = phone;
                    SMSSDK.getVerificationCode(COUNTRY, phone);
                    // Counts 60000 ms down in 1000 ms steps on the get-code button, using the
                    // theme colour.
                    mTimerCount = new TimerCount(btn_get_code,
                            mContext.getResources().getColor(R.color.theme_main_color), 60000, 1000);
                    mTimerCount.start();
                    et_code.requestFocus();
                } else {
                    Helper.showToast("请输入正确的手机号");
                }
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_mobile.getText().toString().trim();
                String code = et_code.getText().toString().trim();
                // Both fields are checked again on submit, since the number may have changed after
                // the code was requested.
                if (!PhoneUtil.checkMobile(mContext, phone, et_mobile)) {
                    Helper.showToast("请输入正确的手机号");
                } else if (!PhoneUtil.checkVerifyCode(mContext, code, et_code)) {
                    Helper.showToast("验证码错误");
                } else {
                    mMobile = phone;
                    // The result of the submission arrives only through the EventHandler given to
                    // init; nothing here waits for it.
                    SMSSDK.submitVerificationCode(COUNTRY, phone, code);
                }
            }
        });
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.hide();
            }
        });
        mDialog.show();
    }

    /**
     * 验证码通过后登陆服务器，保存用户并通知界面
     */
    public void loginUser() {
        // Without a number from a button press that passed the check there is nothing to log in
        // with, so it returns before showing the spinner.
        if (StringUtil.isEmpty(mMobile)) {
            return;
        }
        mActivity.showLoading("登陆中...");
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            LoginUserResp resp;

            @Override
            public void work() throws Exception {
                resp = mBizInterface.Login(mMobile);
            }

            @Override
            public void onTaskComplete() {
                mActivity.dismissLoading();
                // Success needs status 90000 and a user object. The user is saved to the
                // preferences, then to GlobalApp; the dialog closes, and the event is posted last
                // so that listeners already see the new user.
                if (resp != null && "90000".equals(resp.getStatus()) && resp.getData() != null) {
                    SharePreferenceUtil.getInstance(mContext).setUser(resp.getData());
                    GlobalApp.getInstance().setUser(resp.getData());
                    if (mDialog != null) {
                        mDialog.hide();
                    }
                    Helper.showToast("登陆成功");
                    EventBus.getDefault().post(new UserInfoChangeEvent());
                } else if (resp != null && StringUtil.isNotEmpty(resp.getResMsg())) {
                    Helper.showToast(resp.getResMsg());
                } else {
                    Helper.showToast("登陆失败");
                }
            }

            @Override
            public void onError(Exception e) {
                // The spinner is dismissed on a thrown request as well, so it does not stay up
                // after a failure.
                mActivity.dismissLoading();
                Helper.showToast(R.string.net_error);
            }
        });
    }

    /**
     * 释放：注销回调，停止倒计时，关闭登陆框
     */
    public void destory() {
        // Each step has a null check because destory can run before init, before any code is
        // requested or before showDialog, and it can run more than once.
        if (mEventHandler != null) {
            SMSSDK.unregisterEventHandler(mEventHandler);
        }
        if (mTimerCount != null) {
            mTimerCount.cancel();
        }
        if (mDialog != null) {
            mDialog.hide();
        }
    }
}
