/*
 * Sends a favourite request for one ring item. When nobody is logged in, or the response is marked
 * local, the user goes through the SMS login dialog first. operate runs the request off the main
 * thread through AsyncUtil and reports success to the listener with the favourite type. login
 * builds a UserLogin, registers this object on EventBus and shows the dialog. The
 * UserInfoChangeEvent posted by a successful login arrives in onEvent, which unregisters, releases
 * the dialog and then either reports the login type to the listener or calls operate again itself.
 */
package com.bravaza.music.atls.manger;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.bravaza.music.atls.GlobalApp;
import com.bravaza.music.atls.base.BaseActivity;
import com.bravaza.music.atls.event.UserInfoChangeEvent;
import com.bravaza.music.atls.listeners.OnRefreshListener;
import com.bravaza.music.atls.model.RingItem;
import com.bravaza.music.atls.net.EnumBizType;
import com.bravaza.music.atls.net.INetLogicInterface;
import com.bravaza.music.atls.net.NetLogicInterfaceFactory;
import com.bravaza.music.atls.net.response.BaseResp;
import com.bravaza.music.atls.utils.Helper;
import com.bravaza.music.atls.utils.StringUtil;
import com.bravaza.music.atls.utils.base.AsyncUtil;
import com.touch.player2.R;

import de.greenrobot.event.EventBus;

/**
 * Description: 收藏铃音；没有登陆（或服务器答未登陆）时先弹登陆框，登陆成功后以 登录 通知监听者，
 * 没有监听者时自行重新收藏
 */
public class CollectRing {
    private static final int TYPE_SONG = 1;// 收藏类型：单曲
    private Context mContext;
    private RingItem mRingItem;
    private INetLogicInterface mBizInterface;
    /**
     * Receives (business type, 0, item). The type is favourite after a successful request, or
     * login after a login; in the login case the listener, not this class, has to send the request
     * again.
     */
    private OnRefreshListener<Integer, Integer, RingItem> mOnRefreshListener;
    private UserLogin mUserLogin;

    public CollectRing(Context context, RingItem ringItem) {
        this(context, ringItem, null);
    }

    public CollectRing(Context context, RingItem ringItem, String focusName) {
        this.mContext = context;
        this.mRingItem = ringItem;
        mBizInterface = NetLogicInterfaceFactory.getNetLogicInterface(context);
    }

    public void setOnRefreshListener(OnRefreshListener<Integer, Integer, RingItem> listener) {
        this.mOnRefreshListener = listener;
    }

    public void operate() {
        // No request is made without a user. When no listener is set, onEvent calls operate again
        // after the login.
        if (GlobalApp.getInstance().getLoginUser() == null) {
            login();
            return;
        }
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            BaseResp resp;

            @Override
            public void work() throws Exception {
                // TYPE_SONG (1) marks the favourite as a single song; the id and title identify
                // the song to the server.
                resp = mBizInterface.collection(TYPE_SONG, mRingItem.getId(), mRingItem.getTitle());
            }

            @Override
            public void onTaskComplete() {
                // A local response is handled the same way as a missing user: the login dialog is
                // shown.
                if (resp != null && resp.isLocal()) {
                    login();
                } else if (resp != null && "90000".equals(resp.getStatus())) {
                    Helper.showToast("收藏成功");
                    if (mOnRefreshListener != null) {
                        mOnRefreshListener.onRefresh(EnumBizType.收藏.getValue(), 0, mRingItem);
                    }
                } else if (resp != null && StringUtil.isNotEmpty(resp.getResMsg())) {
                    Helper.showToast(resp.getResMsg());
                } else {
                    Helper.showToast("收藏失败");
                }
            }

            @Override
            public void onError(Exception e) {
                Helper.showToast(R.string.net_error);
            }
        });
    }

    /**
     * 登陆框：验证码通过后 UserLogin 登陆服务器，成功时发出 UserInfoChangeEvent
     */
    private void login() {
        final Handler handler = new Handler(Looper.getMainLooper());
        // The context must be a BaseActivity, since UserLogin shows its loading spinner on it. Any
        // other context makes this cast throw.
        mUserLogin = new UserLogin(mContext, (BaseActivity) mContext);
        mUserLogin.init(new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // Only a completed code-verification submit starts the server login. loginUser is
                // posted to the main looper, so it and its dialog work run on the main thread
                // whatever thread the SDK calls back on.
                if (result == SMSSDK.RESULT_COMPLETE && event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mUserLogin.loginUser();
                        }
                    });
                }
            }
        });
        // login can run again while this object is still registered, for example after a second
        // local response. EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mUserLogin.showDialog();
    }

    public void onEvent(UserInfoChangeEvent event) {
        // The event is also posted when no user is left, so it is ignored while nobody is logged
        // in, and this object stays registered.
        if (GlobalApp.getInstance().getLoginUser() == null) {
            return;
        }
        // Unregistering first keeps later user changes away from this object. destory then drops
        // the SMS handler and the dialog.
        EventBus.getDefault().unregister(this);
        mUserLogin.destory();
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(EnumBizType.登录.getValue(), 0, mRingItem);
        } else {
            operate();
        }
    }
}
