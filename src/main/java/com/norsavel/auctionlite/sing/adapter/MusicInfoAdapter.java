/*
 * Backs a song list in which each row shows a song and singer name and offers a preview dialog and
 * a download dialog. Preview picks one of three listen URLs from the row's MusicInfo; a non-empty
 * URL goes into MusicInfoActivity.url, the play bar is shown and a play broadcast is sent.
 * Download asks the music SDK for a full-song or vibrate-ring download URL, and its callback
 * switches to the UI thread to start a DownloadAsyncTask. The order button is hidden, and its tag
 * carries the row position that MyOnclick reads.
 */
package com.norsavel.auctionlite.sing.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsavel.auctionlite.sing.DownloadAsyncTask;
import com.norsavel.auctionlite.sing.InfoMessage;
import com.norsavel.auctionlite.sing.MusicInfoActivity;
import com.norsavel.auctionlite.sing.MusicPlayer;
import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.FullSongManagerInterface;
import com.cmsc.cmmusic.common.VibrateRingManagerInterface;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.touch.player2.R;

import java.util.List;

public class MusicInfoAdapter extends BaseAdapter{

	private Context context;
	
	private List<MusicInfo> musicInfo;
	
	private MusicPlayer player;
	
	private LayoutInflater inflater;
	
	/**
	 * Play bar that onlineListening makes visible once a preview URL is accepted.
	 */
	private LinearLayout ll_play;

	public MusicInfoAdapter(Context context, List<MusicInfo> musicInfo,LinearLayout ll_play,MusicPlayer player) {
		
		this.context = context;
		
		this.musicInfo = musicInfo;
		
		this.ll_play=ll_play;
		
		
		this.player=player;
		
		inflater = LayoutInflater.from(this.context);
	}

	private CharSequence[] orderItems = {"订购彩铃", "短信订购彩铃", "赠送彩铃"};
 
	/**
	 * Index order must match the switch in MyOnclick's dialog handler.
	 */
	private CharSequence[] downloadItems = {"全曲下载", "振铃下载"};
	
	/**
	 * Index order matches the preview switch: 0 reads the caller-ringtone URL, 1 the ring URL, 2
	 * the full-song URL.
	 */
	private CharSequence[] items = {"彩铃试听", "振铃试听", "全曲试听"};
	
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
		
		// A new row is inflated only when the list has no recycled view; a recycled row reuses the
		// holder stored in its tag, so findViewById runs once per row view.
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

		// The position must be set on this tag before MyOnclick is built below, because its
		// constructor reads it; it is rewritten on every bind so a recycled row carries its
		// current position.
		holder.dinggou.setTag(position);
		
		// 隐藏订购彩铃按钮
        holder.dinggou.setVisibility(View.INVISIBLE);
		holder.dinggou.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		
		// A new listener is built on each bind, fixing the position it captured at that moment.
		holder.download.setOnClickListener( new MyOnclick(holder));
		
		holder.shiting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 new AlertDialog.Builder(context)
		        .setItems(items, new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                 switch (which) {
		                 case 0:
		                	 // position is the final parameter captured when this row was bound,
		                	 // so the choice applies to the row tapped.
		                	 String crbtListenDir = musicInfo.get(position).getCrbtListenDir();
		                	 onlineListening(crbtListenDir,"彩铃");
		                	 break;
		                 case 1:
		                     String ringListenDir = musicInfo.get(position).getRingListenDir();
		                     onlineListening(ringListenDir,"振铃");
		                     break;
		                 case 2:
		                	 String songListenDir=musicInfo.get(position).getSongListenDir();
		                	 onlineListening(songListenDir,"全曲");
		                     break;
	                     default:
	                	     break;
		                 }
		              }
		         }).create().show();
			}
		});

		holder.songName.setText(musicInfo.get(position).getSongName());//显示歌曲名
		holder.singerName.setText(musicInfo.get(position).getSingerName());//显示歌手名
		
		// Selected state lets a TextView set to marquee ellipsizing scroll long names.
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

	/**
	 * Only swaps the list reference; the list view redraws only after notifyDataSetChanged is
	 * called.
	 */
	public void setMusicInfo(List<MusicInfo> musicInfo) {
		this.musicInfo = musicInfo;
	}
	
	
    /**
     * 
     * 在线试听
     * @param url
     * @param msg
     */
    private void onlineListening(String url,String msg){
        // Null and empty URLs both count as no resource; msg names the missing kind inside the
        // toast text.
        if(url==null || url.equals("")){
        	
        	
        	InfoMessage.showMessage(context, "该歌曲暂无"+msg+"资源可供试听");
        }else{
    
        	// The URL is handed over through a static field, so whoever handles the broadcast
        	// reads the last value written here.
        	MusicInfoActivity.url=url;
        	ll_play.setVisibility(View.VISIBLE);
        	context.sendBroadcast(new Intent("com.android.jacoustic.sing.info.ACTION.play"));
        }
    }
	class MyOnclick implements View.OnClickListener{
		
		private int pos;
		public MyOnclick(ViewHolder holder) {
			 // Relies on getView having set an Integer tag; a missing tag would fail the unboxing
			 // cast.
			 pos = (Integer) holder.dinggou.getTag();
		}
		@Override
		public void onClick(View v) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setItems(downloadItems, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Indexes follow the order of downloadItems: 0 full song, 1 ringtone.
					switch (which) {
					case 0:
						// 全曲下载
						FullSongManagerInterface.getFullSongDownloadUrl(context,
								musicInfo.get(pos).getMusicId(),
								new CMMusicCallback<OrderResult>() {
									@Override
									public void operationResult(
											final OrderResult result) {
										// A null result is dropped without any message to the
										// user.
										if (result != null) {
											((Activity) context)
													.runOnUiThread(new Runnable() {

														@Override
														public void run() {
															// The SDK callback may run off the main thread, and
															// the cast requires context to be an Activity; the
															// download task and message are started on the UI
															// thread.
															if (result
																	.getDownUrl() != null
																	&& !result
																			.getDownUrl()
																			.equals("")) {
																// The task gets the song name and "mp3"; the
																// vibrate-ring branch passes the same values.
																DownloadAsyncTask task = new DownloadAsyncTask(
																		context,
																		musicInfo
																				.get(pos)
																				.getSongName(),
																		"mp3");
																task.execute(result
																		.getDownUrl());
															} else {
																// An empty URL is all that is visible here, so
																// cancelled payment and missing resource share one
																// message.
																InfoMessage
																		.showMessage(
																				context,
																				"已取消支付或该歌曲暂无资源下载！");
															}
														}
													});
										}
									}
								});
						break;
					case 1:
						// 振铃下载
						VibrateRingManagerInterface
								.queryVibrateRingDownloadUrl(context,
										musicInfo.get(pos).getMusicId(),
										new CMMusicCallback<OrderResult>() {

											@Override
											public void operationResult(
													final OrderResult result) {
												if (result != null) {
													// Logs the download URL to standard output before
													// switching threads.
													System.out
															.println("下载地址---》"
																	+ result.getDownUrl());
													((Activity) context)
															.runOnUiThread(new Runnable() {
																@Override
																public void run() {
																	if (result
																			.getDownUrl() != null
																			&& !result
																					.getDownUrl()
																					.equals("")) {
																		DownloadAsyncTask task = new DownloadAsyncTask(
																				context,
																				musicInfo
																						.get(pos)
																						.getSongName(),
																				"mp3");
																		task.execute(result
																				.getDownUrl());
																	} else {
																		InfoMessage
																				.showMessage(
																						context,
																						"已取消支付或该歌曲暂无资源下载！");
																	}
																}
															});
												}
											}
										});

						break;

					default:
						break;
					}
				}
			});
			// show() would also create the dialog; the separate create() call does not change the
			// result.
			dialog.create();dialog.show();
		}
		
	}
	

}
