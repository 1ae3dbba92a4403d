/*
 * Downloads one file from a URL into a "music" folder on external storage while a modal dialog
 * shows progress. The constructor builds and shows the dialog, doInBackground streams the file in
 * 1 KB chunks and posts each percentage to mHandler, and onPostExecute closes the dialog and
 * reports the outcome. The cancel button and the download loop share the isexit flag: the loop
 * checks it before each read, then deletes the partial file. When downloadType is "version", the
 * saved file is opened with the package installer instead of a completion alert being shown.
 */
package com.norsavel.auctionlite.sing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.touch.player2.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DownloadAsyncTask extends AsyncTask<Object, Integer, Boolean> {
	private String url;
	private Context mContext;
	private int fileSize;
	
	/**
	 * Replaced in the constructor by the caller's name plus ".mp3", so the saved file is always
	 * named "<name>.mp3".
	 */
	private String FileName = "名字" + ".mp3";
	/**
	 * Set by the cancel button on the UI thread and read by the download loop on the worker
	 * thread; once true, the loop stops and onPostExecute skips the error toast.
	 */
	boolean isexit = false;
	String downloadType = "";
	
	
	/**
	 * Shows the dialog at once, so it must be constructed on a thread with a looper, normally the
	 * UI thread; mHandler is also created here, which ties progress updates to that thread.
	 */
	public DownloadAsyncTask(Context context, String name, String downloadType) {
		mContext = context;
		View view = LayoutInflater.from(context).inflate(R.layout.load_wait,
				null);
		this.downloadType = downloadType;
		FileName = name + ".mp3";
		pd = new Dialog(context, R.style.myDialogTheme);
		pd.setContentView(view);
		pb_wait = (ProgressBar) view.findViewById(R.id.Pb1_wait);
		tv = (TextView) view.findViewById(R.id.tv_wait);
		btn_canle = (Button) view.findViewById(R.id.btn_load_canle);

		pd.show();
		// Back cannot close the dialog, so the cancel button is the only way to stop a running
		// download.
		pd.setCancelable(false);
		btn_canle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isexit = true;
				pd.dismiss();
			}
		});
	}
	
	
	
	Dialog pd;
	ProgressBar pb_wait;
	TextView tv;
	Button btn_canle;

	@Override
	protected Boolean doInBackground(Object... params) {
		// params[0] must be a String holding the URL; any other type fails this cast.
		this.url = (String) params[0];
		System.out.println("url====>" + url);
		URL myURL = null;
		try {
			myURL = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return false;
		}
		URLConnection conn = null;
		try {
			conn = myURL.openConnection();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		InputStream is = null;

		try {
			is = conn.getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// A response with no known length (-1) or zero length fails the download, because the
		// percentage below divides by this size.
		fileSize = conn.getContentLength();// 根据响应获取文件大小
		if (fileSize <= 0) {
			return false;
		}
		if (is == null) {
			return false;
		}
		// Creates the folder on first use; mkdirs also creates missing parent folders.
		String dirName = Environment.getExternalStorageDirectory() + "/music/";
		File f = new File(dirName);
		if (!f.exists()) {
			f.mkdirs();
		}
		newFile = dirName + FileName;
		OutputStream os = null;
		try {
			os = new FileOutputStream(newFile);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		byte buf[] = new byte[1024];
		int downLoadFilePosition = 0;
		int numread;
		try {
			while (!isexit && (numread = is.read(buf)) != -1) {
				if (os != null) {
					os.write(buf, 0, numread);
					downLoadFilePosition += numread;
					// 计算进度条位置
					int percent = (int) (((double) downLoadFilePosition / (double) fileSize) * 100);
					// The worker thread cannot touch views, so each percentage goes through
					// mHandler to the thread that built the dialog.
					Message message = mHandler.obtainMessage();
					message.arg1 = percent;
					mHandler.sendMessage(message);
				}
			}
			// After a cancel, the partly written file is deleted and false is returned; because
			// isexit is true, onPostExecute shows no error toast.
			if (isexit) {
				File file = new File(newFile);
				System.out.println(file.exists());
				if (file.exists()) {
					file.delete();
				}
				return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		try {
			is.close();
			os.close();
		} catch (Exception ex) {
			// An exception while closing does not change the result; the method still returns
			// true.
			return true;
		}
		return true;
	}

	String newFile;

	/**
	 * Runs on the thread that created the task. It updates the text and bar for every message and
	 * shows the completion alert once the percentage reaches exactly 100.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			int progress = msg.arg1;
			// 直接更新进度条
			tv.setText("下载中..." + progress + "%");
			pb_wait.setProgress(progress);
			if (progress == 100 && !downloadType.equals("version")) {
				new AlertDialog.Builder(mContext)
						.setTitle("下载完成")
						.setMessage("文件下载保存至" + newFile + "目录中")
						.setPositiveButton("确定", null).show();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onPostExecute(Boolean result) {
		pd.dismiss();
		// A download that failed without being cancelled shows a short network error toast. A
		// successful "version" download hands the saved file to the installer through ACTION_VIEW
		// with the package-archive MIME type.
		if (!isexit && !result) {
			Toast.makeText(mContext, "网络连接错误", Toast.LENGTH_SHORT).show();
		} else if (result && downloadType.equals("version")) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(newFile)),
					"application/vnd.android.package-archive");
			mContext.startActivity(intent);
		}

		super.onPostExecute(result);
	}
}
