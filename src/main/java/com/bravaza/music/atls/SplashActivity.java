/*
 * Shows a splash screen that may display a welcome ad image, then opens MainActivity and finishes.
 * onCreate starts an AsyncUtil task that reads cached welcome ads, and when the cache holds none
 * it asks the network for them instead. A loaded image starts a four-second countdown plus a
 * delayed handler message, while a failed load, an error or a tap on the image or enter button
 * goes home at once. Every path leaves through immediatelyGoToHome, which cancels the countdown
 * and the pending message before starting MainActivity.
 */
package com.bravaza.music.atls;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravaza.music.atls.cache.DataCacheAccess;
import com.bravaza.music.atls.model.ADSModel;
import com.bravaza.music.atls.model.User;
import com.bravaza.music.atls.net.INetLogicInterface;
import com.bravaza.music.atls.net.NetLogicInterfaceFactory;
import com.bravaza.music.atls.net.response.ADSResp;
import com.bravaza.music.atls.utils.SharePreferenceUtil;
import com.bravaza.music.atls.utils.base.AsyncUtil;
import com.bravaza.music.atls.utils.base.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.touch.player2.R;

public class SplashActivity extends Activity implements Handler.Callback {

    /**
     * Countdown length and delay of the go-home message, in milliseconds; both use it, so the skip
     * label reaches 0 as the message fires.
     */
    private static final long DELAY = 4000L;
    private final int MESSAGE_GO_HOME = 1;
    private TextView mTvVersion;
    private ImageView mIvBackground;
    /**
     * Created during field initialisation, so it binds to the looper of the thread building the
     * activity and routes messages to handleMessage.
     */
    private Handler handler = new Handler(this);
    private String mDirPath;
    private Button mBtEnter;
    private ADSModel welcome;
    private INetLogicInterface mNetLogicInterface;
    private int mMaxWaitingDelay;
    private TextView mTvSkipSecond;
    private SecondCount secondCount;
    private User mUser;

    @Override
    public boolean handleMessage(Message msg) {
        // Returning true marks every message as handled; what values other than MESSAGE_GO_HOME
        // are ignored.
        switch (msg.what) {
            case MESSAGE_GO_HOME:
                immediatelyGoToHome();
                break;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initData();
        initView();
    }

    private void initView() {
        mTvVersion = (TextView) findViewById(R.id.mTvVersion);
        mIvBackground = (ImageView) findViewById(R.id.mIvBackground);
        mBtEnter = (Button) findViewById(R.id.mBtEnter);
        mTvSkipSecond = (TextView) findViewById(R.id.mTvSkipSecond);
        // Tapping the ad image or the enter button skips whatever wait is left.
        mIvBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                immediatelyGoToHome();
            }
        });
        mBtEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                immediatelyGoToHome();
            }
        });
    }

    private void initData() {
        DensityUtil.getScreenDispaly(this);
        mNetLogicInterface = NetLogicInterfaceFactory.getNetLogicInterface(this);
        onLoadFromCache();
        // The user read from shared preferences is published on GlobalApp for other screens to
        // read.
        mUser = SharePreferenceUtil.getInstance(this).getUser();
        GlobalApp.getInstance().setUser(mUser);
    }

    /**
     * 从缓存当中加载数据
     */
    public void onLoadFromCache() {
        // work reads the cache, and onTaskComplete or onError then picks the next step.
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            ADSResp resp;
            @Override
            public void work() throws Exception {
                resp = DataCacheAccess.getInstance().getWelcomeAds();
            }

            @Override
            public void onTaskComplete() {
                // Only the first ad in the list is shown; a null or empty list falls through to
                // the network request.
                if (resp != null && resp.getData() != null && !resp.getData().isEmpty()) {
                    ImageLoader.getInstance().displayImage(resp.getData().get(0).getImage_url(), mIvBackground, global(R.drawable.launch), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            //失败了 直接跳转到Home
                            immediatelyGoToHome();
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // The image is visible, so the countdown starts instead of leaving at
                            // once.
                            goToHome();
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
                } else {
                    //缓存里面没有，需要进行网络判断
                    onLoadData();
                    return;
                }
            }
            @Override
            public void onError(Exception ex) {
                // A cache read error skips the network attempt and goes straight home.
                immediatelyGoToHome();
            }
        });

    }

    /**
     * Builds options that use one drawable as the placeholder while loading, on failure and for an
     * empty URL, caching in memory and on disk with integer in-sample scaling and ARGB_8888
     * bitmaps.
     */
    public static DisplayImageOptions global(int resId) {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
                .showImageOnLoading(resId).showImageOnFail(resId)
                .showImageForEmptyUri(resId)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.ARGB_8888).build();
    }

    /**
     * Network fallback, used only when the cache held no ads; every outcome except a loaded image
     * goes home at once.
     */
    private void onLoadData() {
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            ADSResp resp;

            @Override
            public void onError(Exception exception) {
                immediatelyGoToHome();
            }

            @Override
            public void onTaskComplete() {
                if (resp != null && resp.getData() != null && !resp.getData().isEmpty()) {
                    //去加载图像
                    ImageLoader.getInstance().displayImage(resp.getData().get(0).getImage_url(), mIvBackground, global(R.drawable.launch), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            //失败了 直接跳转到Home
                            immediatelyGoToHome();
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            goToHome();
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            // Unlike the cached path, a cancelled load here also leaves at once.
                            immediatelyGoToHome();
                        }
                    });
                } else {
                    immediatelyGoToHome();
                }
            }

            @Override
            public void work() throws Exception {
                resp = mNetLogicInterface.getAds(1, 1);
            }
        });
    }

    /**
     * 立即转入到首页
     */
    private void immediatelyGoToHome() {
        // An ad that arrives after a manual skip still calls back here, so a finishing splash
        // starts nothing. A running countdown is cancelled with the pending message.
        if (isFinishing()) {
            return;
        }
        if (secondCount != null) {
            secondCount.cancel();
        }
        handler.removeMessages(MESSAGE_GO_HOME);
        // MainActivity is started before finish so the task never shows an empty stack between
        // them.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void goToHome() {
        // The countdown and the delayed message share DELAY, so the label counts down while the
        // handler, not the timer, performs the exit.
        secondCount = new SecondCount(DELAY, 1000);
        secondCount.start();
        mTvSkipSecond.setVisibility(View.VISIBLE);
        handler.sendEmptyMessageDelayed(MESSAGE_GO_HOME, DELAY);
    }

    /**
     * Drives only the skip label; onFinish writes 0 but leaving the screen is done by the handler
     * message.
     */
    class SecondCount extends CountDownTimer {
        public SecondCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            mTvSkipSecond.setText("跳过 0");
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the seconds, so 2500 ms left shows "跳过 2".
            mTvSkipSecond.setText("跳过 " + String.valueOf(millisUntilFinished / 1000));
        }
    }

}
