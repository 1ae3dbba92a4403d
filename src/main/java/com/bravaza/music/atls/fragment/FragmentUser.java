/*
 * Shows the user-centre screen: a header that switches between a logged-out layout with a login
 * button and a logged-in layout with avatar, nickname and logout, above a five-tab pager of
 * personal lists. The user comes from GlobalApp through userData and is read again whenever a
 * UserInfoChangeEvent arrives, which also refreshes four of the tabs. Network and login callbacks
 * report back by sending codes to the message handler, so the follow-up toasts, stored-user
 * updates and header rebuilds run on the handler's thread. An avatar change is a chain: shoot or
 * pick a picture, crop it, upload the file, then send the returned attachment id as a profile
 * change.
 */
package com.bravaza.music.atls.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.bravaza.music.atls.GlobalApp;
import com.bravaza.music.atls.adapter.UserPagerAdapter;
import com.bravaza.music.atls.base.BaseActivity;
import com.bravaza.music.atls.base.BaseFragment;
import com.bravaza.music.atls.event.UserInfoChangeEvent;
import com.bravaza.music.atls.fragment.mine.DownloadHisFragment;
import com.bravaza.music.atls.fragment.mine.ListenRecordFragment;
import com.bravaza.music.atls.fragment.mine.MakeRingFragment;
import com.bravaza.music.atls.fragment.mine.MyRingInfoFragment;
import com.bravaza.music.atls.fragment.mine.UserCollectFragment;
import com.bravaza.music.atls.listeners.EditTextWatcher;
import com.bravaza.music.atls.listeners.OnEditTextChangedListener;
import com.bravaza.music.atls.manger.UserLogin;
import com.bravaza.music.atls.model.User;
import com.bravaza.music.atls.net.INetLogicInterface;
import com.bravaza.music.atls.net.NetLogicInterfaceFactory;
import com.bravaza.music.atls.net.response.BaseResp;
import com.bravaza.music.atls.net.response.SyncUploadResp;
import com.bravaza.music.atls.utils.Helper;
import com.bravaza.music.atls.utils.SelectPicUtils;
import com.bravaza.music.atls.utils.SharePreferenceUtil;
import com.bravaza.music.atls.utils.StringUtil;
import com.bravaza.music.atls.utils.base.AsyncUtil;
import com.bravaza.music.atls.utils.base.ViewUtil;
import com.bravaza.music.atls.view.CustomAlertDialog;
import com.bravaza.music.atls.view.SimpleViewPagerIndicator;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.socks.library.KLog;
import com.touch.player2.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 我的界面
 */
public class FragmentUser extends BaseFragment {

    /**
     * 选择图片
     */
    public static final int TO_SELECT_PHOTO = 3;
    /**
     * 去上传文件
     */
    protected static final int TO_UPLOAD_FILE = 1;
    /**
     * 上传文件成功
     */
    protected static final int UPLOAD_FILE_DONE = 2;// 标识上传成功
    private static final int SELECT_PHOTOS = 2;
    private static final int UPLOAD_FILE_ERROR = 7;
    /**
     * 上传初始化
     */
    private static final int UPLOAD_INIT_PROCESS = 4;
    /**
     * 上传中
     */
    private static final int UPLOAD_IN_PROCESS = 5;
    /**
     * 修改上传成功
     */
    private static final int UPDATE_USER_AVATAR = 6;
    /**
     * UPDATE_USER_AVATAR and UPDATE_USER_NAME are both the change type passed to changeUserInfo
     * and the handler code it sends back on success, so the matching handler case copies the
     * confirmed value into mUser.
     */
    private static final int UPDATE_USER_NAME = 8;
    private static final int USER_LOGIN = 9;
    private static final int USER_LOGIN_GET_CODE = 10;
    private static final int USER_LOGIN_FAILD = 11;
    @Bind(R.id.ll_user)
    RelativeLayout llUser;
    @Bind(R.id.iv_left)
    ImageView ivLeft;
    @Bind(R.id.iv_right)
    ImageView ivRight;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.my_ring_indicator)
    SimpleViewPagerIndicator myRingIndicator;
    @Bind(R.id.indicator_layout)
    LinearLayout indicatorLayout;
    @Bind(R.id.vp_myring_pager)
    ViewPager vpMyringPager;
    @Bind(R.id.rl_root)
    LinearLayout rlRoot;
    /**
     * Holds whichever CustomAlertDialog was opened last, logout or nickname edit, so the button
     * listeners can hide it.
     */
    private CustomAlertDialog mDialog;
    /**
     * Set by the camera or gallery picker in showSelectPicDialog, then read by onActivityResult
     * and uploaded by uploading.
     */
    private File tempImage;
    private INetLogicInterface mBizInterface;
    /**
     * Null means logged out; setUpUserInfo picks the header layout from this field alone.
     */
    private User mUser;
    private View mLoginView;
    private View mLoginOutView;
    private View mNotSupportVipView;
    private View mView;
    /**
     * Holds the loaded nickname for display, and also the just-typed name while the change request
     * is in flight; the UPDATE_USER_NAME case copies it into mUser.
     */
    private String nickName;
    private String user_id;
    private ArrayList<BaseFragment> list = new ArrayList<BaseFragment>();
    private UserLogin userLogin;
    private MyRingInfoFragment mRingInfoFragment;
    private UserCollectFragment mUserCollectFragment;
    private DownloadHisFragment mDownloadHisFragment;
    private ListenRecordFragment mListenRecordFragment;
    private MakeRingFragment makeRingFragment;
    /**
     * Written by the upload callback; attachmentId is sent to the server by changeUserInfo, and
     * newImageUrl is copied into mUser only after that request succeeds.
     */
    private String newImageUrl;
    private String attachmentId;
    private String update_time;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, and
     * every callback in this class funnels its results through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TO_UPLOAD_FILE:
                    showLoading("头像上传中...");
                    uploading();
                    break;
                case UPLOAD_INIT_PROCESS:
                    break;
                case UPLOAD_IN_PROCESS:
                    break;
                // Upload succeeded, so the attachment id from the upload response is now sent as
                // the avatar change; loading is dismissed here, before that second request
                // finishes.
                case UPLOAD_FILE_DONE:
                    changeUserInfo(UPDATE_USER_AVATAR);
                    dismissLoading();
                    break;
                // Reached only from changeUserInfo after the server accepted the new avatar; the
                // user is saved to preferences and GlobalApp, then the header is rebuilt.
                case UPDATE_USER_AVATAR:
                    mUser.getUser_info().setAvatar(newImageUrl);
                    SharePreferenceUtil.getInstance(activity).setUser(mUser);
                    GlobalApp.getInstance().setUser(mUser);
                    setUpUserInfo();
                    break;
                case UPLOAD_FILE_ERROR:
                    Helper.showToast("头像上传失败，请检查网络后重试！");
                    dismissLoading();
                    break;
                case UPDATE_USER_NAME:
                    Helper.showToast("nickName修改成功");
                    mUser.getUser_info().setNick(nickName);
                    SharePreferenceUtil.getInstance(activity).setUser(mUser);
                    GlobalApp.getInstance().setUser(mUser);
                    setUpUserInfo();
                    break;
                // userLogin exists only after the login button has been pressed, so a USER_LOGIN
                // without it shows a failure toast.
                case USER_LOGIN:
                    if (userLogin != null) {
                        KLog.i("收到用户信息--开始登陆");
                        userLogin.loginUser();
                    } else {
                        Helper.showToast("登陆失败");
                    }
                    break;
                case USER_LOGIN_GET_CODE:
                    Helper.showToast("验证码获取成功");
                    break;
                case USER_LOGIN_FAILD:
                    Helper.showToast("验证码错误");
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lives from onCreate to onDestroy, longer than the view, so onEvent can
        // arrive while no view is bound; setUpUserInfo guards against that.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(final UserInfoChangeEvent event) {
        // HttpClientUtil posts this from a worker thread when the server reports an expired token.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-runs this method through the handler so the view work below happens on the
            // handler's thread; the return skips the body on the posting thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onEvent(event);
                }
            });
            return;
        }
        KLog.i("更新用户信息");
        // Reloads mUser before the header is rebuilt. After logout, for example, the stored user
        // is null, so setUpUserInfo switches to the logged-out layout.
        userData();
        setUpUserInfo();
        if (makeRingFragment != null)
            makeRingFragment.reflashUI(); //我的//作品
        if (mUserCollectFragment != null) //我的//收藏
            mUserCollectFragment.reflashUI();
        if (mDownloadHisFragment != null) //我的//下载
            mDownloadHisFragment.reflashUI();
        if (mListenRecordFragment != null) //我的//试听
            mListenRecordFragment.reflashUI();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_my, container, false);
        // Binding must come first because initView uses the bound views, and initData runs before
        // initView so setUpUserInfo already sees the loaded user.
        ButterKnife.bind(this, mView);
        initData();
        initView();

        return mView;
    }

    private void initView() {
        ivLeft.setVisibility(View.GONE);
        ivRight.setVisibility(View.GONE);
        tvTitle.setText("用户中心");
        setUpUserInfo();
        // 我的界面
        list.clear();
        mRingInfoFragment = new MyRingInfoFragment();//我的//铃音
        list.add(mRingInfoFragment);
        mUserCollectFragment = new UserCollectFragment();//我的//收藏夹
        list.add(mUserCollectFragment);
        makeRingFragment = new MakeRingFragment();//我的//作品
        list.add(makeRingFragment);
        mDownloadHisFragment = new DownloadHisFragment();//我的//下载
        list.add(mDownloadHisFragment);
        mListenRecordFragment = new ListenRecordFragment();//我的//试听
        list.add(mListenRecordFragment);
        vpMyringPager.setAdapter(new UserPagerAdapter(activity, getChildFragmentManager(), list));
        // With five pages a limit of 5 exceeds the four neighbours of any page, so the pager keeps
        // every tab fragment alive rather than recreating them on swipe.
        vpMyringPager.setOffscreenPageLimit(5);
        // Titles are matched to pages by position, so this order must follow the order the
        // fragments were added to list.
        String[] titles = new String[]{"铃音", "收藏", "作品", "下载", "试听"};
        myRingIndicator.setTitles(titles);
        myRingIndicator.setViewPager(vpMyringPager);
        myRingIndicator.setCurrentItem(0);
        // Tapping a tab title stops playback through the base class's stopPlayer.
        myRingIndicator.setListener(new SimpleViewPagerIndicator.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                stopPlayer();
            }
        });
    }

    /**
     * Swaps the header between logged-in and logged-out layouts; removeAllViews is needed because
     * each cached view can only have one parent. Without a bound view it does nothing: initView
     * sets the header up when the view is created.
     */
    private void setUpUserInfo() {
        if (llUser == null) {
            return;
        }
        llUser.removeAllViews();
        if (mUser != null) {
            llUser.addView(getLoginView(), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
        } else {
            llUser.addView(getLoginOutView(), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 获取未登陆时的界面
     *
     * @return
     */
    private View getLoginOutView() {
        // The inflated layout is cached, but the login listener below is set again on every call
        // and replaces the previous one.
        if (mLoginOutView == null) {
            mLoginOutView = LayoutInflater.from(activity).inflate(R.layout.layout_userinfo_no_login,
                    null);
        }
        Button login = (Button) mLoginOutView.findViewById(R.id.login);
        login.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press creates a new UserLogin; its SMS result is handled in afterEvent,
                // which only sends handler codes.
                userLogin = new UserLogin(activity, (BaseActivity) activity);
                userLogin.init(new EventHandler() {
                    @Override
                    public void afterEvent(int event, int result, Object data) {
                        KLog.e("afterEvent");
                        // Outcomes: a completed code submission logs in; a completed code request
                        // logs in at once when data is true, the smart-verification case, and
                        // otherwise only reports that the code was sent; any other result sends
                        // USER_LOGIN_FAILD and treats data as a Throwable.
                        if (result == SMSSDK.RESULT_COMPLETE) {
                            if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                                // 验证成功；//验证码验证
                                KLog.e("登陆..........");
                                handler.sendEmptyMessage(USER_LOGIN);
                            } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE && result == SMSSDK.RESULT_COMPLETE) {
                                // 验证码已经发送；//请求验证码的时候走的。
                                boolean smart = (Boolean) data;
                                if (smart) {
                                    KLog.i("通过智能验证");
                                    // 通过智能验证
                                    handler.sendEmptyMessage(USER_LOGIN);
                                } else {
                                    KLog.i("依然走短信验证");
                                    handler.sendEmptyMessage(USER_LOGIN_GET_CODE);
                                }
                            }
                        } else {
                            handler.sendEmptyMessage(USER_LOGIN_FAILD);
                            ((Throwable) data).printStackTrace();
                        }
                    }
                });
                userLogin.showDialog();
            }
        });
        return mLoginOutView;
    }

    /**
     * 获取登陆但是不是会员的界面
     *
     * @return
     */
    private View getNotSupportVip() {
        if (mNotSupportVipView == null) {
            mNotSupportVipView = LayoutInflater.from(activity).inflate(
                    R.layout.layout_userinfo_not_support_vip, null);
        }
        Button logout = (Button) mNotSupportVipView.findViewById(R.id.logout);
        logout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return mNotSupportVipView;
    }

    /**
     * Shared display options for avatar images: the default head image stands in while loading, on
     * failure and for an empty URI, and RGB_565 uses two bytes per pixel instead of four, with no
     * alpha.
     */
    public static DisplayImageOptions avatar() {
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc(true)
                .showImageOnLoading(R.drawable.ic_default_head).showImageOnFail(R.drawable.ic_default_head)
                .cacheInMemory(true).considerExifParams(true).showImageForEmptyUri(R.drawable.ic_default_head)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        return options;
    }

    private View getLoginView() {
        if (mLoginView == null) {
            mLoginView = LayoutInflater.from(activity).inflate(R.layout.layout_userinfo_login, null);
        }
        // Dereferences mUser without a check; setUpUserInfo calls this only when mUser is
        // non-null.
        ImageLoader.getInstance().displayImage(mUser.getUser_info().getAvatar(),
                (ImageView) mLoginView.findViewById(R.id.user_head), avatar());
        mLoginView.findViewById(R.id.user_head).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                showSelectPicDialog();
            }
        });

        // An empty nickname shows a tap-to-edit prompt instead of blank text.
        if (StringUtil.isEmpty(nickName)) {
            ((TextView) mLoginView.findViewById(R.id.user_name)).setText("点击修改你的名字");
        } else {
            ((TextView) mLoginView.findViewById(R.id.user_name)).setText(nickName);
        }

        mLoginView.findViewById(R.id.user_name).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                showChangeNickName();
            }
        });
        Button btnLogout = (Button) mLoginView.findViewById(R.id.btn_logout);
        btnLogout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
        return mLoginView;
    }

    private void logout() {
        // Confirming logout does not touch this fragment's views directly. It clears the stored
        // user and posts UserInfoChangeEvent, and onEvent then reloads a null user, swaps the
        // header and refreshes the tabs.
        mDialog = new CustomAlertDialog(activity, R.layout.dialog_peach_message, Gravity.CENTER);
        TextView tv_title = (TextView) mDialog.getView(R.id.tv_title);
        ImageView iv_cancel = (ImageView) mDialog.getView(R.id.iv_cancel);
        Button btn_sure = (Button) mDialog.getView(R.id.btn_sure);
        Button btn_cancel = (Button) mDialog.getView(R.id.btn_cancel);
        TextView tv_message = (TextView) mDialog.getView(R.id.tv_message);
        tv_title.setText("提示");
        tv_message.setText("确定要退出登陆?");
        btn_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.hide();
                SharePreferenceUtil.getInstance(activity).setUser(null);
                GlobalApp.getInstance().setUser(null);
                EventBus.getDefault().post(new UserInfoChangeEvent());
            }
        });
        iv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.hide();
            }
        });
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.hide();
            }
        });
        mDialog.show();
    }


    //修改NickName
    private void showChangeNickName() {
        // The dialog stays open until a non-blank name is confirmed. An empty entry only shows a
        // toast, and a name is trimmed first, so "  Ann " is sent as "Ann".
        mDialog = new CustomAlertDialog(activity, R.layout.dialog_input, Gravity.CENTER);
        TextView tv_title = (TextView) mDialog.getView(R.id.tv_title);
        ImageView iv_cancel = (ImageView) mDialog.getView(R.id.iv_cancel);
        Button btn_sure = (Button) mDialog.getView(R.id.btn_sure);
        final View ll_clear_mobile = mDialog.getView(R.id.ll_clear_mobile);
        final EditText et_input = (EditText) mDialog.getView(R.id.et_input);
        ViewUtil.showInputMethod(et_input);
        et_input.addTextChangedListener(new EditTextWatcher(new OnEditTextChangedListener() {
            @Override
            public void afterTextChanged(String s) {
                ViewUtil.toggleView(s, ll_clear_mobile);
            }
        }));
        tv_title.setText("NickName修改");
        btn_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                nickName = et_input.getText().toString().trim();
                if (StringUtil.isNotEmpty(nickName)) {
                    mDialog.hide();
                    changeUserInfo(UPDATE_USER_NAME);
                } else {
                    Helper.showToast("不要输入空的nickname");
                }
            }
        });
        iv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.hide();
            }
        });
        ll_clear_mobile.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                et_input.setText(null);
                ViewUtil.requestFocus(et_input);
            }
        });
        mDialog.show();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mBizInterface = NetLogicInterfaceFactory.getNetLogicInterface(activity);
        userData();
    }

    /**
     * 更改头像的dialog
     */
    private void showSelectPicDialog() {
        // show is called before the window is changed because AlertDialog installs its own content
        // when first shown; setting the content view afterwards replaces it with this layout.
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        View localView = View.inflate(activity, R.layout.dialog_select_pic, null);
        Button btn_camera = (Button) localView.findViewById(R.id.btn_camera);
        Button btn_local = (Button) localView.findViewById(R.id.btn_local);
        Button btn_cancle = (Button) localView.findViewById(R.id.btn_cancle);
        btn_camera.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                SelectPicUtils utils = SelectPicUtils.getInstance();
                tempImage = utils.selectPicFromCamera(activity);
                alertDialog.dismiss();
            }
        });
        btn_local.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                SelectPicUtils utils = SelectPicUtils.getInstance();
                tempImage = utils.selectZoomPicFromLocal(activity);
                alertDialog.dismiss();
            }
        });
        btn_cancle.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
        WindowManager windowManager = activity.getWindowManager();
        Window window = alertDialog.getWindow();
        window.setContentView(localView);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Matches the dialog width to the full display width, and the bottom gravity makes it a
        // bottom sheet.
        lp.width = display.getWidth();
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.SelectPicDialog);
    }

    /**
     * When no user is logged in, nickName keeps its previous value; getLoginView does not read it
     * in that state.
     */
    private void userData() {
        mUser = GlobalApp.getInstance().getLoginUser();
        if (mUser != null && mUser.getUser_info() != null) {
            nickName = mUser.getUser_info().getNick();
        }
    }

    /**
     * 释放资源
     */
    @Override
    public void onDestroyView() {
        // The cached header views leave the old layout, so a new view can add them again.
        llUser.removeAllViews();
        // Unbinding nulls the bound fields, so a later onEvent finds llUser null and setUpUserInfo
        // returns without touching views.
        ButterKnife.unbind(this);
        if (userLogin != null) {
            userLogin.destory();
        }
        super.onDestroyView();
    }

    /**
     * 开始上传
     */
    public void uploading() {
        KLog.e("开始上传");
        // The numeric user id is turned into a string by appending an empty string. Each path in
        // the callback ends in exactly one handler code: UPLOAD_FILE_DONE or UPLOAD_FILE_ERROR.
        mBizInterface.upload(mUser.getUser_info().getUser_id() + "", tempImage, "avatar", new AjaxCallBack<String>() {

            @Override
            public void onLoading(long count, long current) {
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                KLog.e(strMsg);
                handler.sendEmptyMessage(UPLOAD_FILE_ERROR);
            }

            @Override
            public void onSuccess(String text) {
                KLog.json(text);
                // An empty body, a parse failure, or a result missing the link URL or attachment
                // id all end in UPLOAD_FILE_ERROR.
                if (StringUtil.isNotEmpty(text)) {
                    try {
                        SyncUploadResp result = new Gson().fromJson(text, SyncUploadResp.class);
                        if (result != null && result.getData() != null
                                && StringUtil.isNotBlank(result.getData().getLink_url())
                                && StringUtil.isNotBlank(result.getData().getAttachment_id())) {
                            newImageUrl = result.getData().getLink_url();
                            attachmentId = result.getData().getAttachment_id();
                            handler.sendEmptyMessage(UPLOAD_FILE_DONE);
                            return;
                        }
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(UPLOAD_FILE_ERROR);
                        return;
                    }
                }
                handler.sendEmptyMessage(UPLOAD_FILE_ERROR);
            }
        });
    }

    /**
     * 修改用户信息
     *
     * @param type
     */
    public void changeUserInfo(final int type) {
        // work performs the request selected by type, and onTaskComplete treats only the exact
        // status string compared below as success. Success hands type back to the handler; any
        // other status and any exception both show the same error text.
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            BaseResp resp;

            @Override
            public void work() throws Exception {
                switch (type) {
                    // The avatar is changed by attachment id, not URL; the URL is kept in
                    // newImageUrl for local display once this succeeds.
                    case UPDATE_USER_AVATAR:// attachment_id
                        resp = mBizInterface.changeUserInfo("avatar", "", attachmentId + "");
                        break;
                    case UPDATE_USER_NAME:
                        resp = mBizInterface.changeUserInfo("nick", nickName, "");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTaskComplete() {
                if (resp.getStatus().equals("90000")) {
                    handler.sendEmptyMessage(type);
                } else {
                    Helper.showLong(R.string.portrait_update_error);
                }
            }

            @Override
            public void onError(Exception ex) {
                Helper.showLong(R.string.portrait_update_error);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The camera code passes the captured photo on to cropping; the zoom and local codes
            // upload tempImage unless the crop or the picker was cancelled.
            case SelectPicUtils.REQUEST_CODE_CAMERA:// 裁剪相片
                // The camera branch checks that the captured file exists rather than the result
                // code before starting the crop.
                if (tempImage != null && tempImage.exists()) {
                    SelectPicUtils utils = SelectPicUtils.getInstance();
                    utils.startPhotoZoom(activity, Uri.fromFile(tempImage));
                }
                break;
            case SelectPicUtils.REQUEST_CODE_ZOOM:
                if (resultCode == Activity.RESULT_OK && tempImage != null) {
                    handler.sendEmptyMessage(TO_UPLOAD_FILE);
                }
                break;
            case SelectPicUtils.REQUEST_CODE_LOCAL:
                if (resultCode == Activity.RESULT_OK && tempImage != null) {
                    // 之后发送上传的handler
                    handler.sendEmptyMessage(TO_UPLOAD_FILE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives the debounced clicks that the binder wires for the header container and the two
     * title icons; no case performs any action, and the header's inner views carry their own
     * listeners.
     */
    @OnClick({R.id.iv_left, R.id.iv_right, R.id.ll_user})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_user:
                break;
            case R.id.iv_left:
                break;
            case R.id.iv_right:
                break;
        }
    }
}
