/*
 * Runs the ringback-tone flows for the current user. It resolves the user's phone number, checks
 * whether the number has the ringback service and a monthly plan, reads and sets the default tone,
 * orders, gives or deletes tones, and fetches a tone's pricing policy. Each network step runs
 * either as an AsyncUtil task, whose work() result is read in onTaskComplete or onError, or
 * through an SDK callback. Results leave as toasts, CrbtChangeEvent posts on EventBus, calls to
 * the refresh listener, and the static flags GlobalApp.isCrbt and GlobalApp.isCancelMonth. Later
 * flows such as buyCrbt read those flags to choose their path, so checkUserIsCrbt (which chains
 * into queryCrbtMonth) should have completed before ordering.
 */
package com.bravaza.music.atls.manger;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.RingbackManagerInterface;
import com.cmsc.cmmusic.common.data.BizInfo;
import com.cmsc.cmmusic.common.data.CrbtListRsp;
import com.cmsc.cmmusic.common.data.CrbtOpenCheckRsp;
import com.cmsc.cmmusic.common.data.CrbtPrelistenRsp;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.Result;
import com.cmsc.cmmusic.common.data.ToneInfo;
import com.bravaza.music.atls.GlobalApp;
import com.bravaza.music.atls.MyCrbtActivity;
import com.bravaza.music.atls.base.BaseActivity;
import com.bravaza.music.atls.event.CrbtChangeEvent;
import com.bravaza.music.atls.listeners.OnCallBackListener;
import com.bravaza.music.atls.listeners.OnRefreshListener;
import com.bravaza.music.atls.model.RingItem;
import com.bravaza.music.atls.model.xml.PullRingBackParser;
import com.bravaza.music.atls.model.xml.RingBackInfo;
import com.bravaza.music.atls.net.EnumBizType;
import com.bravaza.music.atls.net.INetLogicInterface;
import com.bravaza.music.atls.utils.Helper;
import com.bravaza.music.atls.utils.NetworkUtil;
import com.bravaza.music.atls.utils.PhoneUtil;
import com.bravaza.music.atls.utils.StringUtil;
import com.bravaza.music.atls.utils.base.AsyncUtil;
import com.bravaza.music.atls.utils.base.ViewUtil;
import com.bravaza.music.atls.view.CustomAlertDialog;
import com.google.gson.Gson;
import com.socks.library.KLog;
import com.touch.player2.R;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.DecimalFormat;

/**
 * Description: 设置炫铃的一些方法，包括设置铃声，定制铃声...
 */
public class SetCrbt implements TextView.OnEditorActionListener, OnCallBackListener<Integer, String> {
    /**
     * Both fields hold the same object, set by setOnRefreshListener. getCrbtInfo calls
     * mGetRingInfoBuySdk without a null check, so the listener must be set before that method is
     * used.
     */
    private OnRefreshListener<Integer, Integer, RingItem> mOpenRing, mGetRingInfoBuySdk;
    /**
     * Resolved once in init; getDefaultCrbt can replace it with a number the user types in. While
     * it is empty, getDefaultCrbt shows the input dialog instead of querying.
     */
    private String mCurrentPhone;
    private BaseActivity mActivity;
    /**
     * Shared by showCrbtChoose, getDefaultCrbt and sendCrbt, and each call replaces it. buyCrbt,
     * crbtOpen and showOrderRingMonth declare a local dialog of the same name, so their click
     * handlers never touch this field.
     */
    private CustomAlertDialog mDialog;
    private boolean mIsSendedSms;
    private String mRingTitle;
    private RingItem mRingItem;
    private boolean mIsCharged;
    private INetLogicInterface mBizInterface;
    /**
     * Static, so one cached preview URL is shared by every SetCrbt instance. getCrbtListenerUrl
     * fills it, and init clears it, so each new instance fetches again.
     */
    private static String mCrbtListenerUrl = "";

    /**
     * 设置炫铃的一些方法，包括设置铃声，定制铃声...
     *
     * @param activity
     */
    public SetCrbt(BaseActivity activity, RingItem ringItem) {
        // init runs last because it only touches phone state and the static cache, not the fields
        // set here.
        this.mActivity = activity;
        this.mRingItem = ringItem;
        init();
    }

    /**
     * 设置炫铃的一些方法，包括设置铃声，定制铃声...
     *
     * @param activity
     */
    public SetCrbt(BaseActivity activity) {
        this.mActivity = activity;
        init();
    }

    /**
     * 初始化必要参数
     */
    private void init() {
        // Phone number sources are tried in order: the device number, then the logged-in user's
        // mobile, then a number the user entered earlier. Each later source is used only while the
        // result is still empty.
        String phone = PhoneUtil.getPhoneNum();
        KLog.w("铃声相关初始化");
        // A number such as "+86" followed by 11 digits has its three-character prefix removed,
        // leaving the 11 digits. Any other value, including null, is kept as is.
        if (StringUtil.isNotEmpty(phone) && phone.startsWith("+86")) {
            mCurrentPhone = phone.substring(3);
        } else {
            mCurrentPhone = phone;
        }
        //获取登录者手机
        if (TextUtils.isEmpty(mCurrentPhone) && GlobalApp.getInstance().getLoginUser() != null && StringUtil.isNotEmpty(GlobalApp.getInstance().getLoginUser().getUser_info().getMobile())) {
            mCurrentPhone = GlobalApp.getInstance().getLoginUser().getUser_info().getMobile();
        }
        //获取用户手动输入的手机号码
        if (TextUtils.isEmpty(mCurrentPhone) && StringUtil.isNotEmpty(GlobalApp.getInstance().getCurrentPhone())) {
            mCurrentPhone = GlobalApp.getInstance().getCurrentPhone();
        }
        // Clears the shared preview URL cache, so a new instance does not reuse a URL fetched for
        // another tone.
        mCrbtListenerUrl = "";
    }

    /**
     * 设置刷新监听器
     *
     * @param listener
     */
    public void setOnRefreshListener(OnRefreshListener<Integer, Integer, RingItem> listener) {
        // One listener serves both purposes; the later assignment does not replace the earlier
        // one.
        mGetRingInfoBuySdk = listener;
        mOpenRing = listener;
    }

    /**
     * 包月退订
     */
    public void cancelRingbackMonth() {
        // Shows loading before the task starts; onError and onTaskComplete each dismiss it.
        mActivity.showLoading("彩铃包月退订中..");
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            Result resp;

            @Override
            public void work() throws Exception {
                resp = RingbackManagerInterface.cancelRingbackMonth(mActivity, "600927020000006659");
            }

            @Override
            public void onError(Exception e) {
                mActivity.dismissLoading();
                Helper.showToast("网络错误,退订失败");
            }

            @Override
            public void onTaskComplete() {
                mActivity.dismissLoading();
                if (resp != null) {
                    KLog.json(new Gson().toJson(resp));
                    // Only code "000000" counts as success. It sets GlobalApp.isCancelMonth, which
                    // buyCrbt and crbtOpen read to skip offering the monthly plan, and posts
                    // CrbtChangeEvent with 10. The server message is toasted whether or not the
                    // call succeeded.
                    if (resp.getResCode().equals("000000")) {
                        GlobalApp.isCancelMonth = true;
                        EventBus.getDefault().post(new CrbtChangeEvent(10));
                    }
                    Helper.showToast(resp.getResMsg());
                } else {
                    Helper.showToast("退订失败");
                }
            }
        });
    }

    /**
     * Builds a four-row chooser. Each row hides the dialog first and then routes: back closes it,
     * order goes to buyCrbt, give goes to sendCrbt, and manage opens MyCrbtActivity.
     */
    public void showCrbtChoose(final RingItem finalMItem) {
        mDialog = new CustomAlertDialog(mActivity, R.layout.pop_crbt_set_ring);
        LinearLayout ll_back = (LinearLayout) mDialog.getView(R.id.ll_back);
        LinearLayout ll_order_crbt = (LinearLayout) mDialog.getView(R.id.ll_order_crbt);
        LinearLayout ll_send_crbt = (LinearLayout) mDialog.getView(R.id.ll_send_crbt);
        LinearLayout ll_manger_crbt = (LinearLayout) mDialog.getView(R.id.ll_manger_crbt);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.hide();
            }
        });
        ll_order_crbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.hide();
                buyCrbt(finalMItem);
            }
        });
        ll_send_crbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.hide();
                sendCrbt(finalMItem);
            }
        });
        ll_manger_crbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.hide();
                mActivity.startActivity(new Intent(mActivity, MyCrbtActivity.class));
            }
        });
        mDialog.show();
    }

    /**
     * 获取炫铃地址
     *
     * @return
     */
    public String getCrbtListenerUrl(String contentID) {
        // Calls the SDK synchronously on the calling thread and shows loading around it. Once a
        // non-empty URL is cached, it is returned for any contentID without a network call until
        // init runs again. With no cache and no network, it returns the empty string.
        if (StringUtil.isEmpty(mCrbtListenerUrl) && NetworkUtil.isNetWorkConnected(mActivity)) {
            mActivity.showLoading("获取彩铃试听地址...");
            CrbtPrelistenRsp resp = RingbackManagerInterface.getCrbtPrelisten(mActivity, contentID);
            mActivity.dismissLoading();
            if (resp != null) {
                if (StringUtil.isNotEmpty(resp.getStreamUrl())) {
                    // Only a non-empty stream URL is cached. An empty one leaves the cache empty,
                    // so the next call tries again.
                    mCrbtListenerUrl = resp.getStreamUrl();
                } else {
                    Helper.showToast(resp.getResMsg());
                }
            } else {
                Helper.showToast("默认彩铃信息获取失败");
            }
        }
        return mCrbtListenerUrl;
    }

    /**
     * 检测用户是否是彩铃用户
     */
    public void checkUserIsCrbt() {
        // Sets GlobalApp.isCrbt to true on "000000" but never to false here. onTaskComplete always
        // goes on to queryCrbtMonth, even when resp is null.
        KLog.i("当前手机号码：" + mCurrentPhone);
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            CrbtOpenCheckRsp resp;

            @Override
            public void work() throws Exception {
                resp = RingbackManagerInterface.crbtOpenCheck(mActivity, mCurrentPhone);
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onTaskComplete() {
                if (resp != null) {
                    KLog.json(new Gson().toJson(resp));
                    if (resp != null && resp.getResCode().equals("000000")) {
                        KLog.e("设置为彩铃用户");
                        GlobalApp.isCrbt = true;
                    }
                }
                queryCrbtMonth();
            }
        });
    }

    /**
     * 获取默认彩铃设置
     */
    public void getDefaultCrbt() {
        // With no phone number, asks for one. A number is accepted only if PhoneUtil.checkMobile
        // passes and judgeMobileTelecom classifies it as YIDONG. It is then stored both here and
        // in GlobalApp, and the method calls itself again, which this time takes the query branch.
        if (StringUtil.isEmpty(mCurrentPhone)) {
            mDialog = new CustomAlertDialog(mActivity, R.layout.dialog_input, Gravity.CENTER);
            TextView tv_title = (TextView) mDialog.getView(R.id.tv_title);
            ImageView iv_cancel = (ImageView) mDialog.getView(R.id.iv_cancel);
            final EditText et_mobile = (EditText) mDialog.getView(R.id.et_input);
            View ll_clear_mobile = mDialog.getView(R.id.ll_clear_mobile);
            Button btn_sure = (Button) mDialog.getView(R.id.btn_sure);
            tv_title.setText("请输入手机号查询是否是彩铃用户");
            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String phone = et_mobile.getText().toString().trim();
                    if (PhoneUtil.checkMobile(mActivity, phone, et_mobile) && PhoneUtil.judgeMobileTelecom(phone) == PhoneUtil.PhoneGMSType.YIDONG) {
                        mDialog.hide();
                        mCurrentPhone = phone;
                        GlobalApp.getInstance().setCurrentPhone(phone);
                        getDefaultCrbt();
                    } else {
                        Helper.showToast("请输入正确的移动手机号码");
                    }
                }
            });
            iv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.hide();
                    Helper.showToast("不输入手机号无法获取用户铃声");
                }
            });
            mDialog.show();
        } else {
            AsyncUtil.invoke(new AsyncUtil.SyncTask() {
                CrbtListRsp resp;

                @Override
                public void work() throws Exception {
                    resp = RingbackManagerInterface.getDefaultCrbt(mActivity, mCurrentPhone);
                }

                @Override
                public void onError(Exception e) {

                }

                @Override
                public void onTaskComplete() {
                    KLog.json(new Gson().toJson(resp));
                    // Maps the reply to a CrbtChangeEvent. A null reply or an unlisted code gives
                    // 4. "301001" sets isCrbt false and gives 3. "999016" sets isCrbt true and
                    // gives 6. "000000" sets isCrbt true and gives 2 with the first tone, or 6
                    // when the tone list is null or empty.
                    if (resp == null) {
                        EventBus.getDefault().post(new CrbtChangeEvent(null, 4));
                    } else if (resp.getResCode().equals("301001")) {
                        KLog.i("CrbtListRsp" + resp.getResMsg());
                        GlobalApp.isCrbt = false;
                        EventBus.getDefault().post(new CrbtChangeEvent(null, 3));
                    } else if (resp.getResCode().equals("999016")) {
                        GlobalApp.isCrbt = true;
                        EventBus.getDefault().post(new CrbtChangeEvent(null, 6));
                    } else if (resp.getResCode().equals("000000")) {
                        GlobalApp.isCrbt = true;
                        if (resp.getToneInfos() != null && !resp.getToneInfos().isEmpty()) {
                            EventBus.getDefault().post(new CrbtChangeEvent(resp.getToneInfos().get(0), 2));
                        } else {
                            KLog.e("未设置彩铃");
                            EventBus.getDefault().post(new CrbtChangeEvent(null, 6));
                        }
                    } else {
                        EventBus.getDefault().post(new CrbtChangeEvent(null, 4));
                    }
                }
            });
        }
    }

    /**
     * 彩铃赠送
     */
    public void sendCrbt(final RingItem mItem) {
        // Reuses the send layout. The clear button is hidden, although its listener is still set
        // below, so the button does nothing unless it is made visible again.
        mDialog = new CustomAlertDialog(mActivity, R.layout.dialog_crbt_send, Gravity.CENTER);
        TextView tv_title = (TextView) mDialog.getView(R.id.tv_title);
        ImageView iv_cancel = (ImageView) mDialog.getView(R.id.iv_cancel);
        final EditText et_mobile = (EditText) mDialog.getView(R.id.et_mobile);
        View ll_clear_mobile = mDialog.getView(R.id.ll_clear_mobile);
        ll_clear_mobile.setVisibility(View.GONE);
        Button btn_sure = (Button) mDialog.getView(R.id.btn_sure);
        TextView tv_song_name = (TextView) mDialog.getView(R.id.tv_song_name);
        TextView tv_song_auther = (TextView) mDialog.getView(R.id.tv_song_auther);
        TextView tv_price = (TextView) mDialog.getView(R.id.tv_price);
        TextView tv_valite = (TextView) mDialog.getView(R.id.tv_valite);
        // The pattern ".00" has no required integer digit. A sale price of "50" becomes 0.5 and
        // shows as ".50"; "200" shows as "2.00".
        DecimalFormat decimalFormat = new DecimalFormat(".00");
        BizInfo buyinfo = null;
        // If several entries are described as "赠送", the last one is used. With none the ring
        // cannot be given: the dialog closes and says so.
        for (BizInfo info : mItem.getInfo().getBizInfo()) {
            if (info.getDescription().equals("赠送")) {
                buyinfo = info;
            }
        }
        if (buyinfo == null) {
            mDialog.hide();
            Helper.showToast("该彩铃暂不支持赠送");
            return;
        }
        assert buyinfo != null;
        tv_song_name.setText(mItem.getTitle());
        tv_song_auther.setText(mItem.getSinger_names());
        // getSalePrice is read as hundredths of a yuan: it is parsed as a float and divided by
        // 100. A non-numeric value makes parseFloat throw.
        String pirce = decimalFormat.format((float) Float.parseFloat(buyinfo.getSalePrice()) / 100); // 使用DecimalFormat
        tv_price.setText(pirce + " 元");
        tv_valite.setText(mItem.getInfo().getMusicInfo().getCrbtValidity());
        tv_title.setText("彩铃赠送");
        final BizInfo finalBuyinfo = buyinfo;
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = et_mobile.getText().toString().trim();
                // The only check is an exact length of 11 after trimming; the characters are not
                // checked to be digits.
                if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
                    mDialog.hide();
                    mActivity.showLoading("彩铃赠送..");
                    // The recipient number, the song serial and the chosen BizInfo's code, type,
                    // price and hold2 value, plus the item's monLevel, are passed to the SDK. The
                    // loading view is dismissed in the callback whether or not a result came back.
                    RingbackManagerInterface.giveRingbackByCustom(mActivity, phone, mItem.getSong_sn(), finalBuyinfo.getBizCode(),
                            finalBuyinfo.getBizType(), finalBuyinfo.getSalePrice(), mItem.getInfo().getMonLevel(), finalBuyinfo.getHold2(),
                            new CMMusicCallback<OrderResult>() {
                                @Override
                                public void operationResult(OrderResult result) {
                                    KLog.json(new Gson().toJson(result));
                                    if (result != null) {
                                        KLog.e("订购信息：OrderId:" + result.getOrderId() + "----url:" + result.getDownUrl());
                                        Helper.showToast(result.getResMsg());
                                    }
                                    mActivity.dismissLoading();
                                }
                            });
                } else {
                    Helper.showToast("请输入正确的手机号");
                }
            }
        });
        ll_clear_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_mobile.setText(null);
                ViewUtil.requestFocus(et_mobile);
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
     * 彩铃订购
     */
    public void buyCrbt(final RingItem item) {
        // This local dialog shadows the field, so the handlers below close this dialog and leave
        // the shared one alone.
        final CustomAlertDialog mDialog = new CustomAlertDialog(mActivity, R.layout.dialog_crbt_send, Gravity.CENTER);
        TextView tv_title = (TextView) mDialog.getView(R.id.tv_title);
        ImageView iv_cancel = (ImageView) mDialog.getView(R.id.iv_cancel);
        View ll_edit = mDialog.getView(R.id.ll_edit);
        // The recipient input is hidden because the order is for the user's own number.
        ll_edit.setVisibility(View.GONE);
        Button btn_sure = (Button) mDialog.getView(R.id.btn_sure);
        TextView tv_song_name = (TextView) mDialog.getView(R.id.tv_song_name);
        TextView tv_song_auther = (TextView) mDialog.getView(R.id.tv_song_auther);
        TextView tv_price = (TextView) mDialog.getView(R.id.tv_price);
        TextView tv_valite = (TextView) mDialog.getView(R.id.tv_valite);
        BizInfo buyInfo = null;
        KLog.json(new Gson().toJson(item.getInfo()));
        // Every entry is scanned, and the last one whose description matches either "按次" or "6元包月"
        // wins. The order of the list therefore decides which price is shown. With neither there
        // is no price to show: the dialog closes and says so.
        for (BizInfo info : item.getInfo().getBizInfo()) {
            if (info.getDescription().equals("按次")) {
                buyInfo = info;
            }
            if (info.getDescription().equals("6元包月")) {
                buyInfo = info;
            }
        }
        if (buyInfo == null) {
            mDialog.hide();
            Helper.showToast("该彩铃暂不支持订购");
            return;
        }
        tv_song_name.setText(item.getTitle());
        tv_song_auther.setText(item.getSinger_names());
        assert buyInfo != null;
        // "0.00" always prints a leading digit, so a price of "50" shows as "0.50", unlike the
        // ".00" pattern in sendCrbt.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String pirce = decimalFormat.format((float) Float.parseFloat(buyInfo.getSalePrice()) / 100); // 使用DecimalFormat
        tv_price.setText(pirce + " 元");
        tv_valite.setText(item.getInfo().getMusicInfo().getCrbtValidity());
        tv_title.setText("彩铃订购");
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There are three routes. With the service and no plan flag, the monthly plan
                // dialog is offered first and the tone is ordered only if onFinish(true) arrives.
                // With the service and the flag set, the tone is ordered directly. Without the
                // service, crbtOpen is offered.
                if (GlobalApp.isCrbt) {
                    mDialog.hide();
                    if (!GlobalApp.isCancelMonth) {
                        KLog.i("走基本彩铃包月路线");
                        showOrderRingMonth(new onFinishedListener() {
                            @Override
                            public void onFinish(boolean needGo) {
                                if (needGo) {
                                    // onFinish can arrive from the SDK callback in
                                    // orderRingbackMonth, and buyRingBack shows a loading view, so
                                    // the order is posted to the UI thread.
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            buyRingBack(item);
                                        }
                                    });

                                }
                            }
                        });
                    } else {
                        buyRingBack(item);
                    }
                } else {
                    crbtOpen(item);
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
     * 彩铃订购
     *
     * @param item
     */
    private void buyRingBack(final RingItem item) {
        // Orders by the song serial only; no BizInfo price is passed, unlike sendCrbt.
        KLog.i("走基本彩铃订购路线");
        mActivity.showLoading("彩铃订购中...");
        RingbackManagerInterface.buyRingBack(mActivity, item.getSong_sn(), new CMMusicCallback<OrderResult>() {
            @Override
            public void operationResult(OrderResult result) {
                KLog.json(new Gson().toJson(result));
                // Toast choice: "000000" shows the success text, otherwise a non-empty server
                // message, otherwise the generic failure text. Loading is dismissed in every case.
                if (result != null && result.getResCode().equals("000000")) {
                    Helper.showToast("彩铃订购成功");
                } else if (result != null && result.getResMsg() != null && !result.getResMsg().equals("")) {
                    Helper.showToast(result.getResMsg());
                } else {
                    Helper.showToast("彩铃订购失败");
                }
                mActivity.dismissLoading();
            }

        });
    }

    /**
     * 彩铃开通
     */
    private void crbtOpen(final RingItem item) {
        // A local dialog, as in buyCrbt. Confirming opens the service; dismissing with the cancel
        // icon still goes on to order the tone with buyRingBack.
        final CustomAlertDialog mDialog = new CustomAlertDialog(mActivity, R.layout.dialog_crbt_open, Gravity.CENTER);
        TextView tv_title = (TextView) mDialog.getView(R.id.tv_title);
        ImageView iv_cancel = (ImageView) mDialog.getView(R.id.iv_cancel);
        Button btn_sure = (Button) mDialog.getView(R.id.btn_sure);
        tv_title.setText("开通彩铃功能");
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.hide();
                RingbackManagerInterface.openRingback(mActivity, new CMMusicCallback<OrderResult>() {
                    @Override
                    public void operationResult(OrderResult result) {
                        // A null result or an empty message gives no toast and no state change.
                        if (result != null && StringUtil.isNotEmpty(result.getResMsg())) {
                            if (result.getResCode().equals("000000")) {
                                GlobalApp.isCrbt = true;
                                getDefaultCrbt(); // posts CrbtChangeEvent 2 with the default tone, which listeners read
                                // Passing a null listener means that accepting or declining the
                                // plan here never continues to order the tone.
                                if (!GlobalApp.isCancelMonth) {
                                    showOrderRingMonth(null);
                                }
                            }
                            Helper.showToast(result.getResMsg());
                        }
                    }
                });
                mDialog.hide();
            }
        });
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.hide();
                buyRingBack(item);
            }
        });
        mDialog.show();
    }

    /**
     * 设置默认彩铃
     */
    public void setDefalut(final ToneInfo info) {
        // Loading is dismissed in both outcomes.
        mActivity.showLoading("设置默认彩铃");
        info.getToneID();
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            Result resp;

            @Override
            public void work() throws Exception {
                resp = RingbackManagerInterface.setDefaultCrbt(mActivity, info.getToneID());
            }

            @Override
            public void onError(Exception e) {
                mActivity.dismissLoading();
                Helper.showToast("设置默认铃声失败");
            }

            @Override
            public void onTaskComplete() {
                // Whether or not a reply came back, the default tone is read again through
                // getDefaultCrbt, and EVENT_DEFALT_CHANGE is posted with the ToneInfo passed in,
                // not with the server's reply.
                mActivity.dismissLoading();
                if (resp != null) {
                    KLog.json(new Gson().toJson(resp));
                }
                getDefaultCrbt();
                EventBus.getDefault().post(new CrbtChangeEvent(info, CrbtChangeEvent.EVENT_DEFALT_CHANGE));
            }
        });
    }

    /**
     * 彩铃包月
     */
    public void showOrderRingMonth(final onFinishedListener listener) {
        // Has three outcomes. Confirm calls orderRingbackMonth with the same listener. The close
        // icon and the cancel button both set isCancelMonth, so the plan is not offered again, and
        // report onFinish(true) so the caller still orders the tone. The listener may be null.
        final CustomAlertDialog mDialog = new CustomAlertDialog(mActivity, R.layout.dialog_crbt_month_open, Gravity.CENTER);
        TextView tv_title = (TextView) mDialog.getView(R.id.tv_title);
        ImageView iv_cancel = (ImageView) mDialog.getView(R.id.iv_cancel);
        Button btn_sure = (Button) mDialog.getView(R.id.btn_sure);
        Button btn_cancel = (Button) mDialog.getView(R.id.btn_cancel);
        tv_title.setText("开通彩铃包月功能");
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.hide();
                orderRingbackMonth(listener);
            }
        });
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.hide();
                GlobalApp.isCancelMonth = true;
                if (listener != null) {
                    listener.onFinish(true);
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.hide();
                GlobalApp.isCancelMonth = true;
                if (listener != null) {
                    listener.onFinish(true);
                }
            }
        });
        mDialog.show();
    }

    /**
     * 彩铃包月
     */
    private void orderRingbackMonth(final onFinishedListener listener) {
        mActivity.showLoading("彩铃包月开通中");
        RingbackManagerInterface.orderRingbackMonth(mActivity, "600927020000006659", new CMMusicCallback<OrderResult>() {
            @Override
            public void operationResult(OrderResult result) {
                mActivity.dismissLoading();
                // An open monthly plan is not offered again; with it the chosen tone is then ordered.
                boolean ordered = result != null && "000000".equals(result.getResCode());
                if (ordered) {
                    GlobalApp.isCancelMonth = true;
                }
                // Falls back to the generic failure text when the result is null or its message is
                // empty.
                Helper.showToast(result != null && StringUtil.isNotEmpty(result.getResMsg()) ? result.getResMsg() : "彩铃包月开通失败");
                // Reports false on failure, so buyCrbt does not go on to order the tone.
                if (listener != null) {
                    listener.onFinish(ordered);
                }
            }
        });
    }

    /**
     * 查询用户包月情况
     */
    public void queryCrbtMonth() {
        // Overwrites GlobalApp.isCancelMonth on every completed query: true only on "000000",
        // false for any other code or a null reply. This resets any value the dialogs set earlier.
        KLog.i("查询用户是否包月");
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            com.cmsc.cmmusic.common.data.Result resp;

            @Override
            public void work() throws Exception {
                resp = RingbackManagerInterface.queryCrbtMonth(mActivity, "600927020000006659");
            }

            @Override
            public void onError(Exception e) {
                mActivity.dismissLoading();
                Helper.showToast("设置默认铃声失败");
            }

            @Override
            public void onTaskComplete() {
                KLog.json(new Gson().toJson(resp));
                if (resp != null && resp.getResCode().equals("000000")) {
                    GlobalApp.isCancelMonth = true;
                } else {
                    GlobalApp.isCancelMonth = false;
                }
            }
        });
    }

    /**
     * 获取铃声信息
     *
     * @param finalMItem
     */
    public void getCrbtInfo(final RingItem finalMItem) {
        // Fetches the tone's policy reply for its song serial and parses it with
        // PullRingBackParser. On "000000" it stores the parsed info into the item, which buyCrbt
        // and sendCrbt later read for prices, and reports success through the listener. Every
        // other outcome reports the failure value with the same item.
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            String rep;

            @Override
            public void work() throws Exception {
                KLog.e("toneId:" + finalMItem.getSong_sn());
                rep = RingbackManagerInterface.getRingbackPolicy(mActivity, finalMItem.getSong_sn());
            }

            @Override
            public void onError(Exception e) {
                mGetRingInfoBuySdk.onRefresh(EnumBizType.获取咪咕铃声信息失败.getValue(), null, finalMItem);
                Helper.showToast("sdk调用异常--彩铃信息获取失败");
            }

            @Override
            public void onTaskComplete() {
                KLog.json(rep);
                if (StringUtil.isNotEmpty(rep)) {
                    // String.getBytes uses the platform default charset, which is UTF-8 on
                    // Android.
                    InputStream codeI = new ByteArrayInputStream(rep.getBytes());
                    RingBackInfo backInfo = null;
                    try {
                        backInfo = PullRingBackParser.parse(codeI);
                    } catch (Exception e) {
                        // backInfo stays null: the failure is reported once, below.
                        KLog.e("解析错误");
                        e.printStackTrace();
                    }
                    if (backInfo != null && backInfo.getResCode().equals("000000")) {
                        KLog.json(new Gson().toJson(backInfo));
                        finalMItem.setInfo(backInfo);
                        mGetRingInfoBuySdk.onRefresh(EnumBizType.获取咪咕铃声信息.getValue(), null, finalMItem);
                    } else {
                        mGetRingInfoBuySdk.onRefresh(EnumBizType.获取咪咕铃声信息失败.getValue(), null, finalMItem);
                        if (backInfo != null) {
                            Helper.showToast(backInfo.getResMsg());
                        } else {
                            Helper.showToast("解析错误");
                        }
                    }
                } else {
                    mGetRingInfoBuySdk.onRefresh(EnumBizType.获取咪咕铃声信息失败.getValue(), null, finalMItem);
                    Helper.showToast(mActivity.getString(R.string.net_error));
                }
            }
        });
    }

    /**
     * 获取铃声信息---
     *
     * @param toneId
     * @return
     */
    private RingBackInfo getRingbackPolicy(String toneId) {
        // A synchronous variant: it returns the parsed info, or null when the reply is empty or
        // parsing throws. It does not check the result code, so callers must.
        RingBackInfo backInfo = null;
        KLog.e("toneId:" + toneId);
        String rep = RingbackManagerInterface.getRingbackPolicy(mActivity, toneId);
        if (StringUtil.isNotEmpty(rep)) {
            InputStream codeI = new ByteArrayInputStream(rep.getBytes());
            try {
                backInfo = PullRingBackParser.parse(codeI);
            } catch (Exception e) {
                KLog.e("解析错误");
                e.printStackTrace();
            }
        } else {
            Helper.showToast(mActivity.getString(R.string.net_error));
        }
        return backInfo;
    }

    /**
     * 删除彩铃
     *
     * @param info
     */
    public void removeCrbt(final ToneInfo info) {
        // The id is read before the task starts, so the task does not depend on info later.
        final String id = info.getToneID();
        mActivity.showLoading("删除彩铃...");
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            Result resp;

            @Override
            public void work() throws Exception {
                RingbackManagerInterface.deletePersonRing(mActivity, id);
            }

            @Override
            public void onError(Exception e) {
                mActivity.dismissLoading();
                Helper.showToast("删除失败");
            }

            @Override
            public void onTaskComplete() {
                mActivity.dismissLoading();
                if (resp != null) {
                    KLog.json(new Gson().toJson(resp));
                }
                // Posted whenever the task completes, whatever the SDK replied; listeners refresh
                // their lists from this event.
                EventBus.getDefault().post(new CrbtChangeEvent(null, CrbtChangeEvent.EVENT_REMOVE));

            }
        });
    }

    @Override
    public void onCallBack(Integer taskID, String[] values) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves the editor action unconsumed, so the view's default handling
        // still runs.
        return false;
    }

    /**
     * needGo tells the caller whether to continue ordering the tone. showOrderRingMonth passes
     * true when the plan is declined, and orderRingbackMonth passes whether the plan order
     * succeeded.
     */
    public interface onFinishedListener {

        void onFinish(boolean needGo);
    }
}
