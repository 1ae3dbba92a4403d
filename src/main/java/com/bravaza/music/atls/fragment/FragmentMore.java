/*
 * Builds the settings screen: a continue-playing toggle backed by shared preferences, a cache-size
 * label, and rows that open feedback, about, operator-choice and recommendation screens, clear
 * caches or cancel a monthly ringback. onCreateView binds the views, reads the stored toggle state
 * and starts a background cache-size count before wiring the toggle. Background threads report
 * back through activity.runOnUiThread and check the bound view for null, since onDestroyView
 * unbinds while that work may still be running. reflashUI may be called at any time and touches
 * the toggle only while isInitView is true.
 */
package com.bravaza.music.atls.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norsavel.auctionlite.sing.RecommActivity;
import com.cmsc.cmmusic.common.RingbackManagerInterface;
import com.cmsc.cmmusic.common.data.Result;
import com.bravaza.music.atls.AboutActivity;
import com.bravaza.music.atls.FeedbackActivity;
import com.bravaza.music.atls.GlobalApp;
import com.bravaza.music.atls.base.BaseActivity;
import com.bravaza.music.atls.base.BaseFragment;
import com.bravaza.music.atls.manger.SetCrbt;
import com.bravaza.music.atls.utils.FileUtil;
import com.bravaza.music.atls.utils.Helper;
import com.bravaza.music.atls.utils.SharePreferenceUtil;
import com.bravaza.music.atls.utils.VendingUtils;
import com.bravaza.music.atls.view.CustomAlertDialog;
import com.bravaza.music.atls.view.togglebutton.ToggleButton;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.socks.library.KLog;
import com.touch.player2.R;

import java.io.FileNotFoundException;

/**
 * 更多
 */
public class FragmentMore extends BaseFragment {
    /**
     * Filled by the generated binder in onCreateView and set back to null by ButterKnife.unbind in
     * onDestroyView, so these are null whenever no view exists.
     */
    @Bind(R.id.ll_suggest)              RelativeLayout llSuggest;
    @Bind(R.id.ll_setting_guide)        RelativeLayout llSettingGuide;
    @Bind(R.id.ll_about_us)             RelativeLayout llAboutUs;
    @Bind(R.id.btn_setting_continue_playing)
    ToggleButton   btnSettingContinuePlaying;
    @Bind(R.id.ll_cache_clear) RelativeLayout llCacheClear;
    @Bind(R.id.ll_setting_operator) RelativeLayout llSettingOperator;
    @Bind(R.id.ll_setting_cacelRingbackMonth)RelativeLayout llSettingCacelRingbackMonth;
    @Bind(R.id.tv_cache_size) TextView tv_cache_size;
    /**
     * Kept as a field because the dialog's button listeners, created in clearCache, call hide on
     * it later.
     */
    private CustomAlertDialog mDialog;
    /**
     * Mirrors the stored continue-playing preference; initData reads it from preferences and the
     * toggle callback writes both this field and the preference.
     */
    private boolean isContinuePlaying = false;
    private View mView;
    /**
     * True only between binding in onCreateView and unbinding in onDestroyView; reflashUI checks
     * it so initView never runs against an unbound toggle.
     */
    private boolean isInitView = false;

    /**
     * Rebuilds the toggle only while the views are bound. It then checks the monthly ringback
     * status on a worker thread. Only the result code "000000" reveals the cancel row (while the
     * view is bound) and sets the global flag. Any other code, or a null result, leaves both as
     * they are.
     */
    @Override
    public void reflashUI() {
        if (isInitView) {
            initView();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The query runs on this worker thread, and the whole response is logged as JSON
                // before its code is checked.
                Result resp = RingbackManagerInterface.queryCrbtMonth(activity, "YOUR_CRBT_SERVICE_ID");
                KLog.json(new Gson().toJson(resp));
                if(resp!=null && resp.getResCode().equals("000000")) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // By the time this runs the view may have been unbound, so the row is
                            // shown only if still bound, while the global flag is set either way.
                            if (llSettingCacelRingbackMonth != null) {
                                llSettingCacelRingbackMonth.setVisibility(View.VISIBLE);
                            }
                            GlobalApp.isCancelMonth = true;
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without attaching to container, because a fragment returns its view and the
        // framework attaches it.
        mView = inflater.inflate(R.layout.fragment_more, container, false);
        ButterKnife.bind(this, mView);
        // Set before initView, so from here on a reflashUI call will rebuild the toggle.
        isInitView = true;
        // initData must run before initView, because initView sets the toggle from
        // isContinuePlaying, which initData reads from preferences.
        initData();
        initView();
        llSettingGuide.setVisibility(View.GONE);
        return mView;
    }


    private void initView() {
        if (isContinuePlaying) {
            btnSettingContinuePlaying.setToggleOn();
        } else {
            btnSettingContinuePlaying.setToggleOff();
        }
        // Each change updates the field and persists it, so the next initData, for example after
        // the view is recreated, reads the new state.
        btnSettingContinuePlaying.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                isContinuePlaying = on;
                SharePreferenceUtil.getInstance(activity).setIsContinuePlaying(on);
            }
        });
    }

    private void initData() {
        isContinuePlaying = SharePreferenceUtil.getInstance(activity).getIsContinuePlaying();
        getCacheSize();
    }


    @Override
    public void onDestroyView() {
        ButterKnife.unbind(this);
        isInitView = false;
        super.onDestroyView();
    }


    @OnClick({R.id.ll_suggest, R.id.ll_setting_guide, R.id.ll_about_us, R.id.ll_cache_clear, R.id.ll_setting_operator, R.id.ll_zuanshubaoyue, R.id.ll_setting_cacelRingbackMonth})
    public void onClick(View view) {
        // A row id with no case below, such as the guide row, does nothing when clicked.
        switch (view.getId()) {
            case R.id.ll_suggest:
                startActivity(new Intent(activity, FeedbackActivity.class));
                break;

            case R.id.ll_about_us:
                startActivity(new Intent(activity, AboutActivity.class));
                break;

            case R.id.ll_cache_clear:
                clearCache();
                break;

            case R.id.ll_setting_operator:
                showOperatorChoose();
                break;
            case R.id.ll_zuanshubaoyue:
                showZuanshubaoyue();
                break;
            case R.id.ll_setting_cacelRingbackMonth:
                cacelRingbackMonth();
                break;
        }
    }

    private void cacelRingbackMonth() {
        // The activity is cast to BaseActivity, so the host must be a BaseActivity or this click
        // throws ClassCastException.
        new SetCrbt((BaseActivity) activity).cancelRingbackMonth();
    }

    private void showZuanshubaoyue() {
        // onClick already runs on the UI thread, where runOnUiThread executes the action at once,
        // so the recommendation screen starts immediately.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Intent intentm = new Intent(activity, RecommActivity.class);
                startActivity(intentm);
            }
        });

    }

    //显示运营商选择弹窗
    private void showOperatorChoose() {
        // The dialog is created first so that every button listener can dismiss it; each button
        // only shows a toast and closes the dialog, and none of them stores a choice.
        final AlertDialog alertDialog=new AlertDialog.Builder(activity).create();
        View localView = View.inflate(activity, R.layout.dialog_select_operator, null);
        Button btn_yidong = (Button) localView.findViewById(R.id.btn_yidong);
        Button btn_liantong = (Button) localView.findViewById(R.id.btn_liantong);
        Button btn_dianxing = (Button) localView.findViewById(R.id.btn_dianxing);
        Button btn_cancle = (Button) localView.findViewById(R.id.btn_cancle);
        btn_yidong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.showToast("修改为移动运营商");
                alertDialog.dismiss();

            }
        });
        btn_liantong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.showToast("尚未开通联通服务");
                alertDialog.dismiss();
            }
        });
        btn_dianxing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.showToast("尚未开通电信服务");
                alertDialog.dismiss();
            }
        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // setContentView comes after show(), so this custom view replaces the content AlertDialog
        // installs when it is shown; the window is then stretched to the display width and
        // anchored at the bottom.
        alertDialog.show();
        WindowManager windowManager = activity.getWindowManager();
        Window window = alertDialog.getWindow();
        window.setContentView(localView);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = display.getWidth();
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.SelectPicDialog);
    }

    /**
     * Each folder size is divided by 1000 to give KB, and the sum is shown in M with one decimal,
     * truncated rather than rounded. For example, 2345 KB gives 2345/1000 = 2 and (2345/100)%10 =
     * 3, so the label reads "2.3M". If any folder throws FileNotFoundException, or the view is
     * gone by then, the label keeps its old text.
     */
    private void getCacheSize() {

        new Thread(new Runnable() {
            public void run() {
                try {
                    // Each folder size is divided on its own, so remainders are dropped per folder
                    // before summing: four folders of 999 each add up to 0.
                    final long image_size = FileUtil.getFolderSize(ImageLoader.getInstance().getDiskCache().getDirectory().getPath()) / 1000;
                    final long cache_size = FileUtil.getFolderSize(VendingUtils.getCacheDir(activity)) / 1000;
                    final long clips_cache_size = FileUtil.getFolderSize(VendingUtils.getClipsCacheRingDir(activity)) / 1000;
                    final long clips_ring_cache_size = FileUtil.getFolderSize(VendingUtils.getClipsRingDir(activity)) / 1000;
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            long totol_size = image_size + cache_size + clips_cache_size + clips_ring_cache_size;
                            StringBuilder builder = new StringBuilder();
                            builder.append(totol_size / 1000).append(".").append((totol_size / 100) % 10).append("M");
                            if (tv_cache_size != null) {
                                tv_cache_size.setText(builder.toString());
                            }
                        }
                    });
                } catch (FileNotFoundException e) {
                    KLog.e("image_loader_file_not_found");
                }
            }
        }).start();
    }

    private void clearCache() {

        // The dialog's own view supplies the title, message, icon and both buttons by id, so the
        // dialog_peach_message layout must contain all five ids.
        mDialog = new CustomAlertDialog(activity, R.layout.dialog_peach_message, Gravity.CENTER);
        TextView tv_title = (TextView) mDialog.getView(R.id.tv_title);
        ImageView iv_cancel = (ImageView) mDialog.getView(R.id.iv_cancel);
        Button btn_sure = (Button) mDialog.getView(R.id.btn_sure);
        Button btn_cancel = (Button) mDialog.getView(R.id.btn_cancel);
        TextView tv_message = (TextView) mDialog.getView(R.id.tv_message);

        tv_title.setText("提示");
        tv_message.setText("确定要清除缓存");
        // Only the confirm button starts the clear; the close icon and the cancel button just hide
        // the dialog.
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.hide();
                clearCacheBac();
            }
        });
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.hide();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.hide();
            }
        });
        mDialog.show();
    }

    /**
     * Deletes the image, audio, data and search caches and the two clip folders on a worker
     * thread. The loading indicator is dismissed and the label reset to "0.0M" only after both
     * folder deletions return. On an exception, a log line is written, the indicator dismissed and
     * the size counted again.
     */
    private void clearCacheBac() {
        showLoading("清空缓存中请稍后...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // These four clears sit before the try, so the catch below covers only the two
                // folder deletions and the UI post.
                ImageLoader.getInstance().clearDiskCache();
                GlobalApp.getInstance().getAudioDiskCache().delete();
                GlobalApp.getInstance().getDataDiskCache().delete();
                GlobalApp.getInstance().getSearchDiskCache().delete();
                try {
                    FileUtil.deleteFolder(VendingUtils.getClipsCacheRingDir(activity));
                    FileUtil.deleteFolder(VendingUtils.getClipsRingDir(activity));
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            dismissLoading();
                            if (tv_cache_size != null) {
                                tv_cache_size.setText("0.0M");
                            }
                        }
                    });

                } catch (Exception e) {
                    KLog.e("缓存删除失败");
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            dismissLoading();
                        }
                    });
                    // After a failed deletion the label is recounted, since part of the cache may
                    // already be gone.
                    getCacheSize();
                }

            }
        }).start();
    }
}
