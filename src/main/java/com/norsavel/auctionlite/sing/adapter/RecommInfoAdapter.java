/*
 * Shows the same row layout as MusicInfoAdapter but repurposes its buttons: the order button
 * becomes full-song download, the download button becomes vibrate-ring download, and preview is
 * removed. Both downloads are gated by isOpen: "no" shows a subscription prompt, any other value
 * queries a download URL through CPManagerInterface. The callback switches to the UI thread, then
 * starts a DownloadAsyncTask when a URL came back, or shows the server's resMsg otherwise. A
 * Handler repeats that decision from the result and mPosition fields.
 */
package com.norsavel.auctionlite.sing.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norsavel.auctionlite.sing.DownloadAsyncTask;
import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.CPManagerInterface;
import com.cmsc.cmmusic.common.data.DownloadResult;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.touch.player2.R;

import java.util.List;

public class RecommInfoAdapter extends BaseAdapter{

	private Context context;
	
	private List<MusicInfo> musicInfo;
	
	/**
	 * Compared by exact match with "no"; any other value enables downloads, and a null value
	 * throws when a download button is tapped.
	 */
	private String isOpen;

	private LayoutInflater inflater;
	
	/**
	 * Read by the handler together with mPosition, which starts at 0.
	 */
	private DownloadResult result;

	private int mPosition = 0;

	public RecommInfoAdapter(Context context, List<MusicInfo> musicInfo,String isOpen) {
		
		this.context = context;
		
		this.musicInfo = musicInfo;
		
		this.isOpen = isOpen;
		
		
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return musicInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return musicInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ViewHolder holder;
		
		if (convertView == null) {

			holder = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.music_info_item, null);
		
			holder.songName = (TextView) convertView.findViewById(R.id.songName);
			holder.singerName = (TextView) convertView.findViewById(R.id.singerName);
			holder.dinggou = (Button) convertView.findViewById(R.id.dinggou);
			holder.download = (Button) convertView.findViewById(R.id.download);
			holder.shiting = (Button) convertView.findViewById(R.id.shiting);
			
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();

		}

		holder.dinggou.setTag(position);
		
		// Relabelled because the row layout is shared; the label is reapplied on every bind, so
		// recycled rows stay consistent.
		holder.dinggou.setText("全曲下载");
		
		holder.dinggou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 全曲下载
				
				if (isOpen.equals("no")) {

					new AlertDialog.Builder(context).setTitle("温馨提示").setMessage("尊敬的用户你目前不是\"好玩音乐包\"用户，请你订购业务后，再进去专区免费下载歌曲").setPositiveButton("确认", null).show();

				} else{
				
				// The service id and "1" are passed to the SDK unchanged; position is the captured
				// row index.
				CPManagerInterface.queryCPFullSongDownloadUrl(context, "YOUR_SERVICE_ID", musicInfo.get(position).getMusicId(),"1", new CMMusicCallback<OrderResult>() {
					
					@Override
					public void operationResult(final OrderResult arg0) {
						// A null result is dropped silently, with no dialog.
						if (arg0 != null) {
							System.out.println("result--->"+arg0);
							((Activity) context).runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									// A URL takes precedence over resMsg; when both are empty,
									// nothing is shown.
									if (arg0.getDownUrl() != null && !arg0.getDownUrl().equals("")) {
										DownloadAsyncTask task = new DownloadAsyncTask(context, musicInfo.get(position).getSongName(), "mp3");
										task.execute(arg0.getDownUrl());
									} else if(arg0.getResMsg() != null && !arg0.getResMsg().equals("")){
										
										// The dialog needs the UI thread, which is why this runs
										// inside runOnUiThread, and context must be an Activity
										// for the cast above.
										new AlertDialog.Builder(context).setTitle("温馨提示").setMessage(arg0.getResMsg()).setPositiveButton("确认", null).show();
									}
								}
							});
						}
					}
				});
			}
			}
		});

		holder.download.setText("振铃下载");
		holder.download.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// 振铃下载
				System.out.println("isOpen--->"+isOpen);
				if (isOpen.equals("no")) {

					new AlertDialog.Builder(context).setTitle("温馨提示").setMessage("尊敬的用户你目前不是\"好玩音乐包\"用户，请你订购业务后，再进去专区免费下载歌曲").setPositiveButton("确认", null).show();

				}else{
				
				System.out.println(musicInfo.get(position).getSongName()+musicInfo.get(position).getMusicId());
				
				 // Same gate and result handling as the full-song button, but the ring URL query
				 // is used and the file is still passed "mp3".
				 CPManagerInterface.queryCPVibrateRingDownloadUrl(context, "YOUR_SERVICE_ID", musicInfo.get(position).getMusicId(),"1",new CMMusicCallback<OrderResult>() {
					
					@Override
					public void operationResult(final OrderResult arg0) {
						if(arg0 != null){
							System.out.println("arg0--->"+arg0);
							((Activity) context).runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									if (arg0.getDownUrl() != null && !arg0.getDownUrl().equals("")) {
										DownloadAsyncTask task = new DownloadAsyncTask(context, musicInfo.get(position).getSongName(), "mp3");
										task.execute(arg0.getDownUrl());
									} else if(arg0.getResMsg() != null && !arg0.getResMsg().equals("")){
										
										new AlertDialog.Builder(context).setTitle("温馨提示").setMessage(arg0.getResMsg()).setPositiveButton("确认", null).show();
									}
								}
							});
						}
					}
				});
			}
			}
		});
		// GONE removes the preview button's space, unlike the INVISIBLE order button in
		// MusicInfoAdapter.
		holder.shiting.setVisibility(View.GONE);
		
		holder.songName.setText(musicInfo.get(position).getSongName());//显示歌曲名
		holder.singerName.setText(musicInfo.get(position).getSingerName());//显示歌手名
		holder.songName.setSelected(true);
		holder.singerName.setSelected(true);
		return convertView;
		}
	
	
	private class ViewHolder {

		TextView songName;

		TextView singerName;

		Button dinggou;

		Button download;

		Button shiting;

	}

	public List<MusicInfo> getMusicInfo() {
		return musicInfo;
	}

	public void setMusicInfo(List<MusicInfo> musicInfo) {
		this.musicInfo = musicInfo;
	}
	
	
	/**
	 * Created without a Looper, so it binds to the thread that builds the adapter; handleMessage
	 * ignores the message contents and reads the result and mPosition fields.
	 */
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if (result != null) {
				System.out.println("result--->"+result);
				
				 if (result.getDownUrl() != null && !result.getDownUrl().equals("")) {
					// The song name comes from mPosition, not from the message, so the download is
					// named after whichever row that field indexes.
					DownloadAsyncTask task = new DownloadAsyncTask(context, musicInfo.get(mPosition).getSongName(), "mp3");
					task.execute(result.getDownUrl());
				}else {
					 new AlertDialog.Builder(context)
									.setTitle("温馨提示")
									.setMessage(
											"尊敬的用户你目前不是\"好玩音乐包\"用户，请你订购业务后，再进去专区免费下载歌曲")
									.setPositiveButton("确认", null).show();

						}

			}else {
				 // A missing result and an empty URL both show the same subscription prompt.
				 new AlertDialog.Builder(context)
								.setTitle("温馨提示")
								.setMessage(
										"尊敬的用户你目前不是\"好玩音乐包\"用户，请你订购业务后，再进去专区免费下载歌曲")
								.setPositiveButton("确认", null).show();
				 
					}
		}
	};

}
