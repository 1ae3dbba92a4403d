/*
 * Lists search results as rows that show the song name, the singer and three buttons. The download
 * and preview buttons each open a chooser dialog whose listener is tied to that row's position.
 * Preview choices pass the chosen listen URL to onlineListening. It stores the URL in
 * SearchSongActivity.url, shows the shared play bar and broadcasts a play action. Download choices
 * ask the music SDK for a URL and then start a DownloadAsyncTask on the UI thread. The order
 * button is kept but hidden.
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
import com.norsavel.auctionlite.sing.MusicPlayer;
import com.norsavel.auctionlite.sing.SearchSongActivity;
import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.FullSongManagerInterface;
import com.cmsc.cmmusic.common.VibrateRingManagerInterface;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.touch.player2.R;

import java.util.List;

/**
 * 搜索音乐的Adapter
 *
 */
public class SearchSongAdapter extends BaseAdapter {
	/**
	 * The caller's list is stored as given, not copied, so getCount, getItem and the listeners all
	 * read its current contents, and getList exposes the same object.
	 */
	private List<MusicInfo> list;
	private Context context;
	private LayoutInflater inflater;
	private MusicPlayer player;
	/**
	 * The play bar made visible when a preview starts.
	 */
	private LinearLayout ll_play;
		
	/**
	 * Only downloadItems and items are shown in dialogs; DinggouListener, which would handle this list, is
	 * never attached.
	 */
	private CharSequence[] orderItems = {"订购彩铃","短信订购彩铃","赠送彩铃"};
	/**
	 * The order matters: DownListener treats index 0 as a full-song download and index 1 as a
	 * ringtone download.
	 */
	private CharSequence[] downloadItems = {"全曲下载","振铃下载"};
	/**
	 * Indices 0, 1 and 2 select the crbt, ring and full-song listen URLs in ShitingListener.
	 */
	private CharSequence[] items = {"彩铃试听","振铃试听","全曲试听"};
	
	public SearchSongAdapter(Context context,List<MusicInfo> list,LinearLayout ll_play,MusicPlayer player){
		this.context = context;
		this.list = list;
		this.ll_play = ll_play;
		this.player = player;
		inflater = LayoutInflater.from(context);
	}
	

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row reuses its ViewHolder, but the listeners below are set again on every
		// call so they capture this position rather than the one the row was first built for.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.music_info_item, null);
			holder.songName = (TextView)convertView.findViewById(R.id.songName);
			holder.singerName = (TextView)convertView.findViewById(R.id.singerName);
			holder.dinggou = (Button)convertView.findViewById(R.id.dinggou);
			holder.download = (Button)convertView.findViewById(R.id.download);
			holder.shiting = (Button)convertView.findViewById(R.id.shiting);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		//预留的订购功能设置为不显示
		holder.dinggou.setVisibility(View.INVISIBLE);
		// Replaces any listener left on a recycled row with one that does nothing.
		holder.dinggou.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		holder.download.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(context);
				// A new DownListener is built on each tap, so it takes the song details at the
				// moment the dialog opens.
				dialog.setItems(downloadItems, new DownListener(position));
				dialog.create();
				dialog.show();
			}
		});
		
		holder.shiting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(context);
				dialog.setItems(items, new ShitingListener(position));
				dialog.create();
				dialog.show();
			}
		});
		holder.songName.setText(list.get(position).getSongName());
		holder.singerName.setText(list.get(position).getSingerName());
		
		return convertView;
	}
	
	/**
	 * A null or empty URL only shows a message naming the missing resource type. Otherwise the URL
	 * is handed over through the static field before the broadcast is sent, and the next preview
	 * overwrites it.
	 */
	private void onlineListening(String url,String tip){
		if(url == null||url.equals("")){
			InfoMessage.showMessage(context, "该歌曲暂无"+tip+"资源可供试听");
		}else{
			SearchSongActivity.url = url;
			ll_play.setVisibility(View.VISIBLE);
			// Whatever plays the preview must register for this exact action string.
			context.sendBroadcast(new Intent("com.android.jacoustic.sing.search.ACTION.play"));
		}
	}
	
	
	public List<MusicInfo> getList(){
		return list;
	}
	
	private class ViewHolder{
		TextView songName,singerName;
		Button dinggou,download,shiting;
	}
	
	/**
	 * 订购按钮监听器
	 *
	 */
	class DinggouListener implements DialogInterface.OnClickListener{
		private int pos;
		private String musicId;
		private String songName;
		private String singerName;
		
		public DinggouListener(int position){
			pos = position;
			musicId = list.get(pos).getMusicId();
			songName = list.get(pos).getSongName();
			singerName = list.get(pos).getSingerName();
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Every choice falls to default, so picking an item does nothing.
			switch(which){
			default:
				break;
			}
		}
		
	}
	
	/**
	 * 下载按钮监听器
	 *
	 */
	class DownListener implements DialogInterface.OnClickListener{
		private int pos;
		private String musicId;
		private String songName;
		private String singerName;
		
		/**
		 * Copies the id and names at construction, so later changes to the list do not affect a
		 * dialog that is already open.
		 */
		public DownListener(int position){
			pos = position;
			musicId = list.get(pos).getMusicId();
			songName = list.get(pos).getSongName();
			singerName = list.get(pos).getSingerName();
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch(which){
			case 0://全曲下载
				// The callback may run off the UI thread, so the UI work is posted through
				// runOnUiThread. That cast requires context to be an Activity. A null result is
				// dropped silently.
				FullSongManagerInterface.getFullSongDownloadUrl(context,musicId, new CMMusicCallback<OrderResult>(){
				 	@Override
					public void operationResult(final OrderResult result){
				 		if(result!=null){
				 			((Activity) context).runOnUiThread(new Runnable() {//在主线程中
				 				@Override
				 				public void run() {
				 					// A null or empty download URL shows a message instead of
				 					// starting a download.
				 					if(result.getDownUrl()!=null&&!result.getDownUrl().equals("")){
				 						// Both download choices save the file under the song name
				 						// with the "mp3" type.
				 						DownloadAsyncTask task = new DownloadAsyncTask(context,songName,"mp3");
				 						task.execute(result.getDownUrl());
				 					}else{
				 						InfoMessage.showMessage(context, "该歌曲暂无资源下载！");
				 					}
				 				}
				 			});
				 		}
				 	}
				 });
				break;
			case 1://振铃下载
				VibrateRingManagerInterface.queryVibrateRingDownloadUrl(context, musicId, new CMMusicCallback<OrderResult>(){
				 	@Override
					public void operationResult(final OrderResult result){
				 		if(result!=null){
				 			// Prints the ringtone URL to standard output before posting to the UI
				 			// thread.
				 			System.out.println("下载地址---》"+result.getDownUrl());
				 			((Activity) context).runOnUiThread(new Runnable() {//在主线程中
				 				@Override
								public void run() {
				 					if(result.getDownUrl()!=null&&!result.getDownUrl().equals("")){
				 						DownloadAsyncTask task = new DownloadAsyncTask(context,songName,"mp3");
				 						task.execute(result.getDownUrl());
				 					}else{
				 						InfoMessage.showMessage(context, "该歌曲暂无资源下载！");
				 					}
								}
							});
				 		}
				 	}
				 });
				break;
			}
		}
		
	}
	
	/**
	 * 试听按钮监听器
	 *
	 */
	class ShitingListener implements DialogInterface.OnClickListener{
		private int pos;
		
		public ShitingListener(int position){
			// Only the position is kept, so the listen URLs are read from the list when an item is
			// clicked.
			pos = position;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch(which){
			case 0:
				String crbtListenDir = list.get(pos).getCrbtListenDir();
				onlineListening(crbtListenDir, "彩铃");
				break;
			case 1:
				String ringListenDir = list.get(pos).getRingListenDir();
				onlineListening(ringListenDir, "振铃");
				break;
			case 2:
				String songListenDir = list.get(pos).getSongListenDir();
				onlineListening(songListenDir, "全曲");
				break;
			// Any other index is ignored.
			default:
				break;
			}
		}
		
	}
}
