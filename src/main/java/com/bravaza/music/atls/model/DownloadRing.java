/*
 * Fetches one RingItem's media to the local path that VendingUtils builds for it. Each stage goes
 * to listeners: file already present, before start, success and failure. Progress is posted to a
 * main-looper handler, which updates an optional progress bar and percent label. stop() halts the
 * transfer, then on a worker thread asks the server for the file's length and deletes the local
 * file if it is shorter. stop() works only on the file chosen by an earlier download(), and
 * deletes nothing without one.
 */
package com.bravaza.music.atls.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravaza.music.atls.listeners.OnRefreshListener;
import com.bravaza.music.atls.net.EnumBizType;
import com.bravaza.music.atls.net.EnumDownloadRefreshType;
import com.bravaza.music.atls.net.UrlEncode;
import com.bravaza.music.atls.utils.Helper;
import com.bravaza.music.atls.utils.IOUtil;
import com.bravaza.music.atls.utils.NetUtil;
import com.bravaza.music.atls.utils.StorageUtil;
import com.bravaza.music.atls.utils.VendingUtils;
import com.bravaza.music.atls.utils.base.ThreadUtil;
import com.socks.library.KLog;
import com.touch.player2.R;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class DownloadRing {
	private Context mContext;
	private FinalHttp mFinalHttp;
	private HttpHandler<File> mHttpHandler;
	private String mFilePath;
	private File mFile;
	private int mProgress;
	private RingItem mRingItem;
	/**
	 * Message code for this download, set to the song id in init(); the handler drops messages
	 * with any other code.
	 */
	private Integer mWhat;
	private TextView tv_current_download;
	private ProgressBar pb_download;
	private View mContainerView;
	private OnRefreshListener<Integer, Integer, RingItem> mOnFileExisted;
	private OnRefreshListener<Integer, Integer, RingItem> mOnBeforeDownload;
	private OnRefreshListener<Integer, Integer, RingItem> mOnDownloadSuccess;
	private OnRefreshListener<Integer, Integer, RingItem> mOnDownloadFailure;
	private OnRefreshListener<Integer, Integer, RingItem> mOnDownloadCancel;
	/**
	 * Bound to the main looper, so the progress bar and label are changed on the main thread
	 * whichever thread sends the message.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			int progress = msg.arg1;
			// msg.what is boxed to Integer here; mWhat is never null because init() sets it from
			// the int song id.
			if (mWhat.equals(msg.what)) {
				KLog.e(String.valueOf(progress));
				// Without a container view the views were never looked up, so progress is only
				// logged.
				if (mContainerView != null) {
					pb_download.setProgress(progress);
					tv_current_download.setText(progress + "%");
				}
			}
		}
	};

	public DownloadRing(Context context, RingItem ringItem) {
		super();
		this.mContext = context;
		this.mRingItem = ringItem;
		init();
	}

	public DownloadRing(Context context, RingItem ringItem, View view) {
		super();
		this.mContext = context;
		this.mRingItem = ringItem;
		mContainerView = view;
		init();
	}

	private void init() {
		this.mWhat = mRingItem.getSong_id();
		this.mFinalHttp = new FinalHttp();
		if (mContainerView != null) {
			mContainerView.setVisibility(View.VISIBLE);
			tv_current_download = (TextView) mContainerView
					.findViewById(R.id.tv_current_download);
			pb_download = (ProgressBar) mContainerView
					.findViewById(R.id.pb_download);
		}
	}

	/**
	 * One listener receives all five events; it tells them apart by the refresh type passed as the
	 * second argument.
	 */
	public void setOnRefreshListener(
			OnRefreshListener<Integer, Integer, RingItem> onRefreshListener) {
		this.mOnFileExisted = onRefreshListener;
		this.mOnBeforeDownload = onRefreshListener;
		this.mOnDownloadSuccess = onRefreshListener;
		this.mOnDownloadFailure = onRefreshListener;
		this.mOnDownloadCancel = onRefreshListener;
	}

	/**
	 * Returns without any callback if the storage check fails. If the file already exists (an
	 * empty one left as a play's download target does not count) it only reports that and does
	 * not download again.
	 */
	public void download() {
		if (!StorageUtil.checkSDCard(mContext, 5)) {
			return;
		}
		mFilePath = VendingUtils.buildLocalFilePath(mContext, mRingItem);
		mFile = new File(mFilePath);
		if (mFile != null && mFile.exists() && mFile.length() > 0) {
			if (mOnFileExisted != null) {
				mOnFileExisted.onRefresh(EnumBizType.下载.getValue(),
						EnumDownloadRefreshType.铃音文件已存在.getValue(), mRingItem);
			}
		} else {
			if (mOnBeforeDownload != null) {
				mOnBeforeDownload.onRefresh(EnumBizType.下载.getValue(),
						EnumDownloadRefreshType.下载前初始化.getValue(), mRingItem);
			}
			// Sets the bar to 0% before the transfer starts, in case the view still shows an
			// earlier run.
			resetView();
			mHttpHandler = mFinalHttp.download(mRingItem.getMedia_url(),
					mFilePath, new AjaxCallBack<File>() {

						@Override
						public void onStart() {
							KLog.i("url: " + mRingItem.getMedia_url());
						}

						@Override
						public void onLoading(long count, long current) {
							// The exact end of a non-empty file is set to 100; otherwise the ratio
							// is truncated, e.g. 512 of 2048 bytes gives 25, and 0 of 0 gives NaN,
							// which casts to 0.
							if (count == current && current > 0) {
								mProgress = 100;
							} else {
								mProgress = (int) (((float) current / count) * 100);
							}
							KLog.i("current: " + String.valueOf(current)+",count: "+String.valueOf(count)+",progress: "+String.valueOf(mProgress));
							mHandler.obtainMessage(mWhat, mProgress,
									0).sendToTarget();
						}

						@Override
						public void onSuccess(File t) {
							if (mOnDownloadSuccess != null) {
								mOnDownloadSuccess.onRefresh(
										EnumBizType.下载.getValue(),
										EnumDownloadRefreshType.下载成功.getValue(),
										mRingItem);
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							// The partial file goes whatever the cause, so the next download()
							// fetches the ring again.
							if (!NetUtil.isNetworkConnected(mContext)) {
								// The toast is shown only when the failure comes with no network
								// connection; other failures go to the listener alone.
								Helper.showToast(R.string.download_error);
							}
							resetView();
							resetValue();
							if (mOnDownloadFailure != null) {
								mOnDownloadFailure
										.onRefresh(
												EnumBizType.下载.getValue(),
												EnumDownloadRefreshType.下载失败
														.getValue(), mRingItem);
							}
							super.onFailure(t, errorNo, strMsg);
						}
					}.progress(true, 50));
		}
	}

	/**
	 * Stopping does not delete the partial file itself; handleLocalRing() decides that by
	 * comparing its size with the server's length.
	 */
	public void stop() {
		if (mHttpHandler != null) {
			mHttpHandler.stop();
		}
		resetView();
		handleLocalRing();
	}

	public void handleLocalRing() {
		// Offline, no check runs and the partial file stays on disk.
		if (NetUtil.isNetworkConnected(mContext)) {
			ThreadUtil.executeBySinglePool(new Runnable() {
				@Override
				public void run() {
					try {
						URL url = new URL(UrlEncode.encodeUTF8(mRingItem.getMedia_url()));
						HttpURLConnection connection = (HttpURLConnection) url
								.openConnection();
						// A 3 second connect limit keeps the worker thread from hanging on an
						// unreachable server.
						connection.setConnectTimeout(3 * 1000);
						connection.setRequestMethod("GET");
						// Asks for no compression, so the reported content length matches the
						// bytes written to the file.
						connection.setRequestProperty("Accept-Encoding",
								"identity");
						connection.setRequestProperty("Charset", "utf-8");
						connection.setRequestProperty("Connection", "Keep-Alive");
						connection.connect();
						// Only a 200 reply yields a length to compare; any other code or an I/O
						// error leaves the file as it is.
						if (connection.getResponseCode() == 200) {
							deleteDownloadingRing(connection.getContentLength());
						}
						connection.disconnect();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * A maxSize of zero or less, as when the server sends no length, skips the check. Example: a
	 * server length of 300000 with 120000 bytes on disk deletes the file; a full 300000-byte file
	 * is kept.
	 */
	private void deleteDownloadingRing(int maxSize) {
		if (maxSize > 0 && mFile != null && mFile.exists()) {
			int currentSize = (int) IOUtil.getFileSize(mFile);
			if (currentSize < maxSize) { // 当前没下载完成
				resetValue();
			}
		}
	}

	private void resetView() {
		if (pb_download != null) {
			pb_download.setProgress(0);
			tv_current_download.setText(0 + "%");
		}
	}

	/**
	 * Deletes the file and forgets its path; download() builds the path again, so the next call
	 * starts from scratch.
	 */
	private void resetValue() {
		if (mFile != null) {
			mFile.delete();
		}
		mFilePath = null;
		mProgress = 0;
	}
}
