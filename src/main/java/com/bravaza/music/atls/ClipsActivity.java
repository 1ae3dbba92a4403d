/*
 * Lets the user pick a start and an end on a downloaded song, preview that range, and save it as a
 * new MP3 that is uploaded and recorded on the server. onCreate starts the download, and onRefresh
 * builds the screen once the file is present. After that the play button's Integer tag decides
 * whether a click cuts a preview or posts pause, resume or play events over EventBus, and the
 * player callbacks move the progress bar and reset the tag. Saving runs editorMusic, saveFile,
 * uploadMapFile and logUploadInfo in that order; attachmentId and time pass between the steps
 * through fields, and each outcome reaches the main thread through the handler's message codes.
 * Sources that are not MP3 are converted to MP3 first in both the preview and the save path.
 */
package com.bravaza.music.atls;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cafe.adriel.androidaudioconverter.AndroidAudioConverter;
import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bravaza.music.atls.base.BaseActivity;
import com.bravaza.music.atls.base.BaseApplication;
import com.bravaza.music.atls.event.EventObject;
import com.bravaza.music.atls.event.PlayerEventData;
import com.bravaza.music.atls.listeners.OnPlayerListener;
import com.bravaza.music.atls.listeners.OnRefreshListener;
import com.bravaza.music.atls.model.DownloadRing;
import com.bravaza.music.atls.model.RingInfo;
import com.bravaza.music.atls.model.RingItem;
import com.bravaza.music.atls.model.User;
import com.bravaza.music.atls.net.EnumBizType;
import com.bravaza.music.atls.net.EnumDownloadRefreshType;
import com.bravaza.music.atls.net.INetLogicInterface;
import com.bravaza.music.atls.net.NetLogicInterfaceFactory;
import com.bravaza.music.atls.net.response.BaseResp;
import com.bravaza.music.atls.net.response.SyncUploadResp;
import com.bravaza.music.atls.player.AbsPlayer;
import com.bravaza.music.atls.service.BizService;
import com.bravaza.music.atls.utils.FileUtil;
import com.bravaza.music.atls.utils.Helper;
import com.bravaza.music.atls.utils.IOUtil;
import com.bravaza.music.atls.utils.StringUtil;
import com.bravaza.music.atls.utils.VendingUtils;
import com.bravaza.music.atls.utils.base.AsyncUtil;
import com.bravaza.music.atls.utils.soundfile.CheapSoundFile;
import com.bravaza.music.atls.view.audioclips.ClipsFrameLayout;
import com.bravaza.music.atls.view.audioclips.ClipsMarkerTextView;
import com.bravaza.music.atls.view.audioclips.MusicEditor;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.socks.library.KLog;
import com.touch.player2.R;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Receives download progress through onRefresh and playback state through the OnPlayerListener
 * callbacks, which begin after initData registers the activity with setPlayerListener.
 */
public class ClipsActivity extends BaseActivity implements OnRefreshListener<Integer, Integer, RingItem>, OnPlayerListener {

    /**
     * Package-private so ClipsActivity$$ViewBinder can assign each field directly during
     * ButterKnife.bind.
     */
    @Bind(R.id.ll_header_left) LinearLayout llHeaderLeft;
    @Bind(R.id.tv_header_title) TextView tvHeaderTitle;
    @Bind(R.id.tv_save) TextView tvSave;
    @Bind(R.id.ll_save) LinearLayout llSave;
    @Bind(R.id.rl_header_bar) LinearLayout rlHeaderBar;
    @Bind(R.id.cmtv_start) ClipsMarkerTextView cmtvStart;
    @Bind(R.id.cmtv_end) ClipsMarkerTextView cmtvEnd;
    @Bind(R.id.tv_name) TextView tvName;
    @Bind(R.id.tv_duration) TextView tvDuration;
    @Bind(R.id.clipsFrameLayout) ClipsFrameLayout clipsFrameLayout;
    @Bind(R.id.ivSong) CircleImageView ivSong;
    @Bind(R.id.ivPlay) ImageView ivPlay;

    /**
     * Callers must put a Serializable RingItem under this key, because onCreate calls methods on
     * it at once and would fail on a missing extra.
     */
    public static final String EXT_RING_ITEM = "ring_item";
    private RingItem song;
    private DownloadRing mDownloadRing;
    private SweetAlertDialog mShowLoading;
    private User mUser;
    private INetLogicInterface mINetLogicInterface;
    /**
     * Set by the upload success callback and read by logUploadInfo, so it holds a value only after
     * an upload has returned an attachment id.
     */
    private String attachmentId;
    /**
     * Length of the saved clip in m:ss form, written by saveFile and sent by logUploadInfo; if end
     * is before start it keeps its earlier value, null on the first save.
     */
    private String time;
    /**
     * Built in initData with the downloaded file's path; cateFile and saveFile overwrite its name,
     * times and path, so each player event posted after a cut refers to the cut file.
     */
    private RingInfo info;
    private BizService mBizService;
    /**
     * Set when a clip handle is released and cleared in onStopped, where it chooses between tag 0
     * (cut again) and tag 4 (replay the same cut).
     */
    private boolean is_move = false;
    /**
     * Message codes for handler; each one selects a single branch of handleMessage.
     */
    private static final int UPLOAD_FAILE = 1;
    private static final int SAVE_FAILE_USER_NOT_LOGIN = 2;
    private static final int UPLOAD_FILE_DONE = 3;
    private static final int SAVE_SUCCESS = 4;
    private static final int CLIPS_FAILE = 5;
    /**
     * The handler is created while the activity is constructed on the main thread, so network and
     * background callbacks post these codes to dismiss the dialog, show toasts and finish on that
     * thread. The not-logged-in and cut-failure cases also clear the clip cache before closing,
     * and UPLOAD_FILE_DONE moves on to logUploadInfo.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOAD_FAILE:
                    if (mShowLoading != null && mShowLoading.isShowing()) {
                        mShowLoading.dismiss();
                    }
                    Helper.showToast("上传失败");
                    break;
                case SAVE_FAILE_USER_NOT_LOGIN:
                    Helper.showToast("用户没有登陆---无法保存");
                    clearFile();
                    finish();
                    break;
                case CLIPS_FAILE:
                    Helper.showToast("音乐剪切失败---无法保存");
                    clearFile();
                    finish();
                    break;
                case UPLOAD_FILE_DONE:
                    logUploadInfo();
                    break;
                case SAVE_SUCCESS:
                    if (mShowLoading != null && mShowLoading.isShowing()) {
                        mShowLoading.dismiss();
                    }
                    Helper.showToast("保存成功");
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Download listener callback: only the download business type is handled, and only an existing
     * file or a successful download sets up the editor.
     */
    public void onRefresh(Integer type, Integer sub_type, RingItem ringItem) {
        if (type.intValue() == EnumBizType.下载.getValue()) {
            // Replaces song with the listener's item, so the downloading flag and every later call
            // use that object.
            song = ringItem;
            if (sub_type == EnumDownloadRefreshType.下载前初始化.getValue()) {
                return; // the download has only begun
            }
            // These four sub-types end the download, so the flag set in onCreate is cleared for
            // each of them.
            if (sub_type == EnumDownloadRefreshType.取消下载.getValue()
                    || sub_type == EnumDownloadRefreshType.下载成功.getValue()
                    || sub_type == EnumDownloadRefreshType.下载失败.getValue()
                    || sub_type == EnumDownloadRefreshType.铃音文件已存在.getValue()) {
                song.setDownloading(false);
            }
            // Any other sub-type that reaches this point, including 取消下载 and 下载失败, only shows the
            // toast and leaves the screen without data or a play tag.
            if (sub_type != EnumDownloadRefreshType.铃音文件已存在.getValue()
                    && sub_type != EnumDownloadRefreshType.下载成功.getValue()) {
                Helper.showToast("下载失败,无法剪切");
            } else {
                // Records the song with log type 2, then builds the data and title before the
                // loading dialog is closed.
                updateSongLog(2);
                KLog.i("铃音文件已存在");
                initData();
                initView();
                // mShowLoading is assigned in onCreate only after download() starts, so it can
                // still be null here.
                if (null!=mShowLoading&&mShowLoading.isShowing()){
                    mShowLoading.dismiss();
                }
            }
        }
    }

    /**
     * Sends createSongLog off the main thread with the given type, the song id and an empty
     * string; errors and completion are ignored.
     */
    private void updateSongLog(final int type) {
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onTaskComplete() {
            }

            @Override
            public void work() throws Exception {
                mINetLogicInterface.createSongLog(type, song.getSong_id(), "");
            }
        });
    }

    public void onPaused() {
    }

    /**
     * Starts a polling loop that moves the progress bar while the preview plays again after a
     * pause.
     */
    public void onResumed(int index) {
        KLog.e("继续播放剪切铃声");
        ivPlay.postDelayed(new Runnable() {
            public void run() {
                // The loop goes on only while the tag is 1 or 3 and a player exists; pause sets 2
                // and stop sets 0 or 4, and either ends it.
                if (((Integer) ivPlay.getTag()).intValue() == 1
                        || ((Integer) ivPlay.getTag()).intValue() == 3) {
                    AbsPlayer player = GlobalApp.getBizService().getCurrentPlayer();
                    if (player != null) {
                        // Player time is divided by 1000 and offset by the clip start, since the
                        // preview file begins at the start handle; for example 7500 with a start
                        // of 30 gives 37.
                        int progress = (player.getCurrentTime() / 1000) + clipsFrameLayout.getStartClips();
                        KLog.e("更新---显示进度:" + progress);
                        clipsFrameLayout.setProgress(progress);
                        // Reposts itself every 200 ms, while onStarted's loop uses 250 ms.
                        ivPlay.postDelayed(this, 200);
                    }
                }
            }
        }, 250);
    }

    /**
     * Same polling loop as onResumed, started when a preview begins playing, first run and repeats
     * 250 ms apart.
     */
    public void onStarted(int index) {
        KLog.e("开始播放剪切铃声");
        ivPlay.postDelayed(new Runnable() {
            public void run() {
                if (((Integer) ivPlay.getTag()).intValue() == 1
                        || ((Integer) ivPlay.getTag()).intValue() == 3) {
                    AbsPlayer player = GlobalApp.getBizService().getCurrentPlayer();
                    if (player != null) {
                        int progress = (player.getCurrentTime() / 1000) + clipsFrameLayout.getStartClips();
                        KLog.e("更新---显示进度:" + progress);
                        clipsFrameLayout.setProgress(progress);
                        ivPlay.postDelayed(this, 250);
                    }
                }
            }
        }, 250);
    }

    /**
     * Moving a handle sets is_move, so tag 0 makes the next tap cut a new preview for the new
     * range. A plain end of play sets tag 4, which replays the existing cut through player_play.
     */
    public void onStopped(boolean isFinished) {
        KLog.e("剪切铃声播放结束");
        if (this.is_move) {
            ivPlay.setTag(0);
            ivPlay.setImageResource(R.drawable.ic_clips_play);
            this.is_move = false;
        } else {
            ivPlay.setTag(4);
            ivPlay.setImageResource(R.drawable.ic_clips_play);
        }
    }

    /**
     * Marks the song as downloading and starts the download with this activity as listener; the
     * views stay unfilled until onRefresh reports the file.
     */
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clips);
        ButterKnife.bind(this);
        song = (RingItem) getIntent().getSerializableExtra(EXT_RING_ITEM);
        song.setDownloading(true);
        mINetLogicInterface = NetLogicInterfaceFactory.getNetLogicInterface(ctx);
        mDownloadRing = new DownloadRing(this.ctx, this.song);
        mDownloadRing.setOnRefreshListener(this);
        mDownloadRing.download();
        // One progress dialog serves the download, the preview cut and the save, each of which
        // sets its own title before showing it.
        mShowLoading = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        mShowLoading.getProgressHelper().setBarColor
                (BaseApplication.resources().getColor(R.color.theme_main_color));
    }

    private void initView() {
        if (song != null) {
            tvHeaderTitle.setText("编辑-" + song.getTitle());
        } else {
            tvHeaderTitle.setText("编辑");
        }
    }

    /**
     * Registers the activity as the player listener, points info at the downloaded file and fills
     * the name line with the title followed by the singer names styled with SingerName.
     */
    private void initData() {
        if (song != null) {
            mBizService = GlobalApp.getBizService();
            mBizService.setPlayerListener(this);
            this.info = new RingInfo(song.getTitle(),
                    VendingUtils.getRingItemFile(ctx, song).getAbsolutePath());
            this.tvName.setText(song.getTitle()+"  ");
            Spannable span = new SpannableString(song.getSinger_names());
            span.setSpan(new TextAppearanceSpan(ClipsActivity.this,R.style.SingerName), 0, span.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvName.append(span);
            ImageLoader.getInstance().displayImage(song.getPic(), ivSong);
            // Tag 0 is first assigned here, which onClick relies on before it accepts play or
            // save.
            ivPlay.setTag(0);
            ivPlay.setImageResource(R.drawable.ic_clips_play);
            clipsFrameLayout.post(new Runnable() {
                @Override
                public void run() {
                    // Duration divided by 1000 and truncated, e.g. 215600 becomes 215, which sets
                    // the bar's maximum and the shown length.
                    int time  = (int) (song.getDuration()/1000.0);
                    KLog.e("初始剪切时间的长度:"+time);
                    clipsFrameLayout.setMaxProgress(time);
                    tvDuration.setText(getFormatTime(time));
                    KLog.e("StartClips" + clipsFrameLayout.getStartClips());
                    clipsFrameLayout.setProgress(clipsFrameLayout.getStartClips());
                }
            });
            // On release of the start handle, playback stops and the progress returns to the new
            // start; returning false leaves the event to the handle view itself, so dragging keeps
            // working.
            clipsFrameLayout.setStartClipsTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            is_move = true;
                            EventBus.getDefault().post(new EventObject<>("player_stop", new PlayerEventData(info)));
                            KLog.e("设置剪切开始的未知");
                            clipsFrameLayout.setProgress(clipsFrameLayout.getStartClips());
                    }
                    return false;
                }
            });
            // On release of the end handle, playback stops; the progress is not moved, since it
            // sits at or after the start.
            clipsFrameLayout.setEndClipsTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            is_move = true;
                            EventBus.getDefault().post(new EventObject<>("player_stop", new PlayerEventData(info)));
                            KLog.e("设置剪切结束");
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Treats the count as milliseconds from the epoch and formats with m:ss, a pattern that shows
     * only minutes within the hour and two-digit seconds.
     */
    public String getFormatTime(int second) {
        SimpleDateFormat myFmt = new SimpleDateFormat("m:ss");
        return myFmt.format(new Date(second*1000));
    }

    /**
     * The play tag is a small state machine: 0 means no current cut, 1 means playing after a cut
     * or replay, 2 means paused, 3 means playing after resume, and 4 means stopped with a cut
     * still usable.
     */
    @OnClick({R.id.ll_save, R.id.ll_header_left, R.id.ivPlay})
    public void onClick(View v) {
        // The play button has no tag until the song is downloaded and the screen built, so play
        // and save do nothing before that.
        if (v.getId() != R.id.ll_header_left && ivPlay.getTag() == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_save:
                // Stops any preview that has ever started before saving; the save cuts from the
                // downloaded file, not from the preview.
                if (!ivPlay.getTag().equals(0)) {
                    EventBus.getDefault().post(new EventObject<>("player_stop", new PlayerEventData(info)));
                }
                editorMusic();
                break;
            case R.id.ll_header_left:
                finish();
                break;
            case R.id.ivPlay:
                // Tag 0 cuts a fresh preview, but only when a song exists and info has a path;
                // cateFile then sets tag 1.
                if (((Integer)v.getTag()).intValue() == 0) {
                    if (!(song == null || TextUtils.isEmpty(info.getPath()))) {
                        KLog.e("播放开始-----剪切");
                        audioClips(v);
                    }
                } else if (((Integer)v.getTag()).intValue() == 1 || ((Integer)v.getTag()).intValue() == 3) {
                    // Pausing from either playing state moves to tag 2 and shows the play icon.
                    EventBus.getDefault().post(new EventObject<>("player_pause", new PlayerEventData(info)));
                    v.setTag(2);
                    ivPlay.setImageResource(R.drawable.ic_clips_play);
                } else if (((Integer)v.getTag()).intValue() == 2) {
                    // Resuming moves to tag 3, which the polling loops treat like tag 1.
                    EventBus.getDefault().post(new EventObject<>("player_resume", new PlayerEventData(info)));
                    v.setTag(3);
                    ivPlay.setImageResource(R.drawable.ic_clips_pause);
                } else {
                  // Tag 4 replays info, which still points at the last cut file, without cutting
                  // again.
                  if ( ((Integer) v.getTag()).intValue()==4) {
                        EventBus.getDefault().post(new EventObject<>("player_play", new PlayerEventData(info)));
                        v.setTag(1);
                        ivPlay.setImageResource(R.drawable.ic_clips_pause);
                    }
                }
                break;
        }
    }

    /**
     * Deletes entries of the clip cache directory through FileUtil.deleteFile with the
     * "clips_cache" argument, off the main thread; its outcome is only logged.
     */
    private void clearFile() {
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            @Override
            public void work() throws Exception {
                KLog.i("正在清除.....................剪切缓存文件");
                File dir = new File(VendingUtils.getClipsCacheRingDir(ctx));
                FileUtil.deleteFile(dir, "clips_cache");
            }

            @Override
            public void onError(Exception e1) {
                KLog.e("清除失败.....................剪切缓存文件");
            }

            @Override
            public void onTaskComplete() {
                KLog.i("清除成功.....................剪切缓存文件");
            }
        });
    }

    /**
     * Checks run in order: a logged-in user with user info, then a non-empty path in info; either
     * failure sends its code and stops before any upload.
     */
    private void uploadMapFile() {
        this.mUser = GlobalApp.getInstance().getLoginUser();
        if (GlobalApp.getInstance().getLoginUser() == null || this.mUser.getUser_info() == null) {
            this.handler.sendEmptyMessage(SAVE_FAILE_USER_NOT_LOGIN);
        } else if (this.info == null || !StringUtil.isNotEmpty(this.info.getPath())) {
            this.handler.sendEmptyMessage(CLIPS_FAILE);
        } else {
            try {
                // The user id goes as a string, and the file and its type come from info's path,
                // which saveFile has just pointed at the saved clip.
                this.mINetLogicInterface.upload(this.mUser.getUser_info().getUser_id() + "",
                        new File(this.info.getPath()),
                        FileUtil.getFileType(this.info.getPath()),
                        new AjaxCallBack<String>() {
                            public void onSuccess(String json) {
                                super.onSuccess(json);
                                KLog.json(json);
                                if (StringUtil.isNotEmpty(json)) {
                                    try {
                                        SyncUploadResp resp = new Gson().fromJson(json, SyncUploadResp.class);
                                        // Continues only with a parsed response, non-null data and
                                        // a non-blank attachment_id; every other case falls
                                        // through to UPLOAD_FAILE below.
                                        if (!(resp == null || resp.getData() == null || !StringUtil.isNotBlank(resp.getData().getAttachment_id()))) {
                                            attachmentId = resp.getData().getAttachment_id();
                                            handler.sendEmptyMessage(UPLOAD_FILE_DONE);
                                            return;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        handler.sendEmptyMessage(UPLOAD_FAILE);
                                        return;
                                    }
                                }
                                handler.sendEmptyMessage(UPLOAD_FAILE);
                            }

                            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                super.onFailure(t, errorNo, strMsg);
                                KLog.e("上传失败 errorNo" + errorNo + "mes:" + strMsg);
                                handler.sendEmptyMessage(UPLOAD_FAILE);
                            }
                        });
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registers the cut on the server with the song id, the uploaded attachment id and the clip
     * length; only a status of "90000" counts as success.
     */
    private void logUploadInfo() {
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            private BaseResp resp = null;

            @Override
            public void work() throws Exception {
                this.resp = mINetLogicInterface.postMakeSong(ClipsActivity.this.song.getSong_id(), attachmentId, time);
            }

            @Override
            public void onError(Exception e1) {
                handler.sendEmptyMessage(UPLOAD_FAILE);
            }

            @Override
            public void onTaskComplete() {
                if (!StringUtil.isNotEmpty(resp.getStatus()) || !resp.getStatus().equals("90000")) {
                    handler.sendEmptyMessage(UPLOAD_FAILE);
                } else {
                    handler.sendEmptyMessage(SAVE_SUCCESS);
                }
            }
        });
    }

    /**
     * Swaps in the new song and rebuilds the data without starting a download or changing the
     * title.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        song = (RingItem) intent.getSerializableExtra(EXT_RING_ITEM);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlayer();
    }

    /**
     * 播放剪辑
     */
    private void audioClips(final View view) {
        // The dialog is shown before the background work; cateFile or the failure paths dismiss
        // it.
        mShowLoading.setTitleText("正在剪辑,请稍候...");
        mShowLoading.show();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                File cacheRingFile = VendingUtils.getRingItemFile(ctx, song);
                if (cacheRingFile != null) {
                    try {
                        // Songs whose URL type is not ".mp3" are converted to MP3 first, and the
                        // converter's success callback runs cateFile on the converted file.
                        if (!FileUtil.getUrlType(song.getMedia_url()).equals(".mp3")) {
                            IConvertCallback callback = new IConvertCallback() {
                                @Override
                                public void onSuccess(File convertedFile) {
                                    KLog.i("转换成功");
                                    cateFile(convertedFile, view);
                                }

                                @Override
                                public void onFailure(Exception error) {
                                    KLog.e("转换失败" + error.getMessage());
                                    // The toast is posted to the main thread because this callback
                                    // may run elsewhere.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Helper.showToast("剪切失败");
                                        }
                                    });
                                    if (mShowLoading != null && mShowLoading.isShowing()) {
                                        mShowLoading.dismiss();
                                    }
                                }
                            };
                            AndroidAudioConverter.with(ctx)
                                    .setFile(cacheRingFile)
                                    .setFormat(AudioFormat.MP3)
                                    .setCallback(callback)
                                    .convert();
                        } else {
                            // MP3 sources are copied once into the clip cache as "clips_cache"
                            // plus title plus extension; later cuts reuse that copy when it
                            // exists.
                            File cacheClipFile = new File(VendingUtils.getClipsCacheRingDir(ctx),
                                    "clips_cache" + song.getTitle()
                                            + FileUtil.getUrlType(song.getMedia_url()));
                            if (!cacheClipFile.exists()) {
                                cacheClipFile.createNewFile();
                                IOUtil.copyFile(cacheRingFile, cacheClipFile);
                            }
                            cateFile(cacheClipFile, view);
                        }
                    } catch (Exception e) {
                        if (mShowLoading != null && mShowLoading.isShowing()) {
                            mShowLoading.dismiss();
                        }
                        e.printStackTrace();
                    }
                }
                // onPostExecute does nothing; every view update happens inside cateFile.
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {

            }
        }.execute();
    }

    /**
     * Reads the current start and end in seconds, parses the source with CheapSoundFile, writes
     * only the frames between them to a new cache file, then points info at it and starts
     * playback.
     */
    private void cateFile(File cacheRingFile, final View view) {
        try {
            int startTime = clipsFrameLayout.getStartClips();
            int endTime = clipsFrameLayout.getEndClips();
            CheapSoundFile cf = CheapSoundFile.create(cacheRingFile.getAbsolutePath(),
                    new CheapSoundFile.ProgressListener() {
                        @Override
                        public boolean reportProgress(double fractionComplete) {
                            KLog.d("-------------- read file " + fractionComplete);
                            return true;
                        }
                    });
            // The timestamp makes each cut a new file, so old previews remain in the cache until
            // clearFile runs.
            final String clipsName = "clips_cache" + song.getTitle() + "_" +
                    new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".mp3";
            final File dstFile = new File(VendingUtils.getClipsCacheRingDir(ctx), clipsName);
            // Both bounds go through secondsToFrames with the parsed file's sample rate, so the
            // frame count depends on the source format.
            int startFrame = secondsToFrames(startTime, cf);
            int endFrame = secondsToFrames(endTime, cf);
            // For start 30 and end 45 at 44100 Hz with 1152 samples per frame, this gives 574
            // minus 1148, that is 574 frames.
            int outputNumFrames = endFrame - startFrame;
            cf.WriteFile(dstFile, startFrame, outputNumFrames);
            // info must point at the cut before player_play is posted, because the event carries
            // info and tag 4 later replays it.
            info.setName(clipsName);
            info.setState(0);
            info.setStartTime(startTime);
            info.setEndTime(endTime);
            info.setPath(dstFile.getAbsolutePath());
            EventBus.getDefault().post(new
                    EventObject<>("player_play", new PlayerEventData(info)));
            // This runs on the background task or the converter's thread, so the views change on
            // the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.setTag(1);
                    ivPlay.setImageResource(R.drawable.ic_clips_pause);
                }
            });
            if (mShowLoading != null && mShowLoading.isShowing()) {
                mShowLoading.dismiss();
            }
        } catch (Exception e) {
            if (mShowLoading != null && mShowLoading.isShowing()) {
                mShowLoading.dismiss();
            }
            e.printStackTrace();
        }
    }

    /**
     * Same convert-or-copy step as audioClips, but it ends in saveFile; an exception thrown in
     * work reaches onError, which closes the dialog.
     */
    public void editorMusic() {
        mShowLoading.setTitleText("保存中...");
        mShowLoading.show();
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            @Override
            public void work() throws Exception {
                File cacheRingFile = VendingUtils.getRingItemFile(ctx, song);
                if (cacheRingFile != null) {
                    if (!FileUtil.getUrlType(song.getMedia_url()).equals(".mp3")) {
                        IConvertCallback callback = new IConvertCallback() {
                            @Override
                            public void onSuccess(File convertedFile) {
                                KLog.i("转换成功");
                                saveFile(convertedFile);
                            }

                            @Override
                            public void onFailure(Exception error) {
                                KLog.e("转换失败" + error.getMessage());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Helper.showToast("剪切失败");
                                    }
                                });
                                if (mShowLoading != null && mShowLoading.isShowing()) {
                                    mShowLoading.dismiss();
                                }
                            }
                        };
                        AndroidAudioConverter.with(ctx)
                                .setFile(cacheRingFile)
                                .setFormat(AudioFormat.MP3)
                                .setCallback(callback)
                                .convert();
                    } else {
                        File cacheRingClip = new File(VendingUtils.getClipsCacheRingDir(ctx),
                                "clips_cache" + song.getTitle()
                                        + FileUtil.getUrlType(song.getMedia_url()));
                        if (!cacheRingClip.exists()) {
                            cacheRingClip.createNewFile();
                            IOUtil.copyFile(cacheRingFile, cacheRingClip);
                        }
                        saveFile(cacheRingClip);
                    }
                }
            }

            @Override
            public void onError(Exception e1) {
                if (mShowLoading != null && mShowLoading.isShowing()) {
                    mShowLoading.dismiss();
                }
            }

            @Override
            public void onTaskComplete() {

            }
        });
    }

    /**
     * Writes the final clip into the download ring directory with a "clips_" prefix and a
     * timestamp, then fills info and time for the upload steps.
     */
    private void saveFile(File cacheRingFile) {
        String clipsName = "clips_" + song.getTitle() + "_" +
                new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".mp3";
        File dstFile = new File(VendingUtils.getDownloadRingDir(ctx), clipsName);
        // The bar's start, end and maximum are passed to MusicEditor together.
        MusicEditor.editorMusic(cacheRingFile, dstFile,
                clipsFrameLayout.getStartClips(),
                clipsFrameLayout.getEndClips(),
                clipsFrameLayout.getMaxProgress());
        info.setName(clipsName);
        info.setState(0);
        info.setStartTime(clipsFrameLayout.getStartClips());
        info.setEndTime(clipsFrameLayout.getEndClips());
        info.setPath(dstFile.getAbsolutePath());
        // The clip length is formatted with the same m:ss pattern as getFormatTime, only when end
        // is not before start.
        if (info.getEndTime() >= info.getStartTime()) {
            time = new SimpleDateFormat("m:ss").format(new Date((info.getEndTime() - info.getStartTime())*1000));
            KLog.e("剪切的时间" + time);
        }
        // Starts the upload chain, which ends in SAVE_SUCCESS or one of the failure codes on the
        // handler.
        uploadMapFile();
    }

    interface OnClipsCompleteCallback {
        void onComplete();
    }

    /**
     * Converts seconds to a frame index, rounding to the nearest frame for non-negative input: 10
     * s at 44100 Hz with 1152 samples per frame is 382.81, plus 0.5 gives 383.31, cast to 383.
     */
    public int secondsToFrames(double seconds, CheapSoundFile cf) {
        return (int)((((1.0 * seconds) * cf.getSampleRate() / cf.getSamplesPerFrame()) + 0.5));
    }
}
