/*
 * Searches a music catalogue by keyword, lists the hits page by page, and drives a small play
 * panel for previews. The search button checks for non-empty text and fetches page 1 in a
 * background task. The list footer's load-more action fetches later pages, which are appended to
 * the same adapter. getMsg asks MusicQueryInterface for 30 songs per page and drops songs that
 * have no preview link. Playback starts when an ACTION_PLAY broadcast arrives and uses the static
 * url. The play, pause and stop buttons and the seek bar act on the shared MusicPlayer; stop, back
 * and home each swap in a fresh player.
 */
package com.norsavel.auctionlite.sing;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norsavel.auctionlite.sing.adapter.SearchSongAdapter;
import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.cmsc.cmmusic.init.InitCmmInterface;
import com.touch.player2.R;

import java.net.URLEncoder;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchSongActivity extends MusicBaseActivity implements AbsListView.OnScrollListener{

	private ImageView btn_home;
	private TextView tv_title;
	private Button btn_login;
	private EditText edit_song;
	private Button search;
	private ListView song_list;
	private String musicId;
	private SearchSongAdapter adapter;
	private List<MusicInfo> list;
	private View loadMoreView;
	private Button loadMoreButton;
	/**
	 * Created during field setup on the main thread, so the runnables that loadMore posts to it
	 * run on the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * onScroll writes this field and visibleItemCount on every scroll; onScrollStateChanged and
	 * loadMore read them.
	 */
	private int visibleLastIndex = 0;   //最后的可视项索引
	private int visibleItemCount;  //当前窗口可见项总数
	private int position;
	/**
	 * Static and not assigned in this class; the play receiver plays whatever it holds when a
	 * broadcast arrives.
	 */
	public static String url;
	private MusicPlayer player;
	private LinearLayout ll_play;
	private Button btnPlayUrl; // 播放当前路径的歌曲
	private Button btnPause;
	private Button btnStop;
	private SeekBar skbProgress;
	public static final String ACTION_PLAY = "com.android.jacoustic.sing.search.ACTION.play";
	/**
	 * The next 1-based page to request; it is advanced right after each fetch starts, so it runs
	 * one ahead of the last page asked for.
	 */
	private int page = 1;
	
	/**
	 * The order must match the switch in the item click handler: 0 picks the crbt link, 1 the ring
	 * link, 2 the song link.
	 */
	private CharSequence[] items ={"彩铃试听","振铃试听","全曲试听"};
	private CharSequence[] loginItems ={"登录","注册"};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires the custom title feature to be requested before setContentView, and
		// setFeatureInt only takes effect after the content is set.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.search_song);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.customtitle);
		setRadioGroupListener(this, false, 1);
		btn_home = (ImageView) findViewById(R.id.rlreturn);
		btn_home.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {

					skbProgress.setProgress(0);
					player.stop();
					player = new MusicPlayer(skbProgress);
					ll_play.setVisibility(View.GONE);
					finish();
				}
			
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("搜索歌曲");
		btn_login = (Button) findViewById(R.id.rlDel);
		btn_login.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				AlertDialog.Builder  dialog=new AlertDialog.Builder(SearchSongActivity.this );        
				dialog.setItems(loginItems,new DialogInterface.OnClickListener(){
						@Override
					public void onClick(DialogInterface dialog,
							int which) {
						switch(which){
							case 0:
							break;
							
							case 1:
							break;
						}
					}
				});        
				dialog.create();        
				dialog.show();  

			}
		});
		// initView must run before registListener, because registListener attaches its click
		// handler to the search button that initView looks up.
		initView();
		registListener();
		ll_play = (LinearLayout) findViewById(R.id.ll_play);//播放
		btnPlayUrl = (Button) findViewById(R.id.btnPlayUrl);
		btnPlayUrl.setOnClickListener(new ClickEvent());
		btnPause = (Button) findViewById(R.id.btnPause);
		btnPause.setOnClickListener(new ClickEvent());
		btnStop = (Button) findViewById(R.id.btnStop);
		btnStop.setOnClickListener(new ClickEvent());
		skbProgress = (SeekBar) findViewById(R.id.skbProgress);
		skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		// The seek bar has to be found before this line, because the player is built around it.
		player = new MusicPlayer(skbProgress);
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_PLAY);
		// Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(mBroadcastReceiver, myIntentFilter);// 注册广播
		
	}
	
	private void registListener(){
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(edit_song.getText().toString().trim().equals("")){
					Toast.makeText(SearchSongActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
				}else {
			    // Every search press starts again from page 1, so a new keyword replaces the old
			    // results; later pages come through loadMore.
			    page = 1;
			    asynProcessData(page);
			    page++;
			    }
			}
		});
	}

	private List<MusicInfo> getMsg(int page){

		String keyWord= edit_song.getText().toString();
		// The keyword is URL-encoded and sent with an empty second argument, asking for the given
		// page at 30 results per page.
		MusicListRsp musicRsp = MusicQueryInterface.getMusicsByKey
							(this, URLEncoder.encode(keyWord), "",page, 30);
		if (musicRsp!=null){
			list = musicRsp.getMusics();
			for (int i = 0; i < musicRsp.getMusics().size(); i++) {
				MusicInfo info = musicRsp.getMusics().get(i);
				// A song is dropped when all three preview links are null, or when all three are
				// non-null empty strings; a mix of null and empty links is kept. For example,
				// links (null, "", null) survive this test.
				if((info.getCrbtListenDir() == null&&info.getRingListenDir() == null&& info.getSongListenDir() == null)||
				  ((info.getCrbtListenDir() != null&& info.getCrbtListenDir().equals(""))&&(info.getRingListenDir() != null
						  && info.getRingListenDir().equals(""))&& (info.getSongListenDir() != null&& info.getSongListenDir().equals("")))){
					// Stepping i back means the element that shifts into slot i is checked next.
					// If the entry at 0 is removed, i goes to -1 and then to 0, so the old entry 1
					// is not skipped.
					list.remove(i);
					i--;
				}
			}
		}
		// When the response is null this returns null, so a failed request is reported and the
		// previous page is not handed back again.
		return musicRsp != null ? list : null;
	}

	private void asynProcessData(final int page){
		InitCmmInterface.initCmmEnv(this);
		// The progress dialog is dismissed in onPostExecute on both the success and the
		// null-result branch.
		ProgressUtils.showDialog(SearchSongActivity.this);
		new AsyncTask<Object, Integer, Boolean>() {
			@Override
			protected Boolean doInBackground(Object... params){
				list = getMsg(page);
				return true;
			}
			@Override
			protected void onPostExecute(Boolean result) {
				if(list!=null){
				// Page 1 builds a new adapter, so earlier results disappear. Later pages append to
				// the adapter's own list, which must already exist from a page-1 search.
				if(page==1){
					adapter= new SearchSongAdapter(SearchSongActivity.this,list,ll_play,player);
					song_list.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}else{
					adapter.getList().addAll(list);
					adapter.notifyDataSetChanged();   
				}
			   }else{
				   InfoMessage.showMessage(SearchSongActivity.this,"请先登录！");
			   }
				ProgressUtils.dismissDialog();
			};
		}.execute();
		
	}
	private void initView(){
		edit_song=(EditText) findViewById(R.id.edit_song);
		search=(Button) findViewById(R.id.search);
		song_list = (ListView) findViewById(R.id.song_list);
		loadMoreView = getLayoutInflater().inflate(R.layout.load_more, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		// The footer adds one row after the data rows, so its position equals the adapter count.
		// onScrollStateChanged relies on this.
		song_list.addFooterView(loadMoreView);    //加载底部视图  							
		song_list.setOnScrollListener(this);
		registerForContextMenu(song_list);
	}
	
	/**音乐试听**/
	private void onlineListening(String url){
    	Uri uri = Uri.parse(url);
        final Intent it = new Intent(Intent.ACTION_VIEW, uri);
        
        Timer timer = new Timer();
         TimerTask tsk = new TimerTask(){
       	  public void run(){
       		  startActivity(it);
      	  }  
        };
        timer.schedule(tsk, 1);
        
    }
	
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			SearchSongActivity.this.position=position;
			musicId=list.get(position).getMusicId();
			new AlertDialog.Builder(SearchSongActivity.this)
			.setItems(items, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						String crbtUrl=list.get(SearchSongActivity.this.position).getCrbtListenDir();
						onlineListening(crbtUrl);
						break;
					case 1:
						String ringUrl=list.get(SearchSongActivity.this.position).getRingListenDir();
						onlineListening(ringUrl);
						break;
					case 2:
						String songUrl=list.get(SearchSongActivity.this.position).getSongListenDir();
						onlineListening(songUrl);
						break;
					}
				}
			}).create()
			.show();
			
		}

	};
	/** 搜索歌曲试听播放广播监听**/
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if(action.equals(ACTION_PLAY)){
				skbProgress.setProgress(0);
				// The bar is reset first so progress from the previous track is not shown against
				// the new one.
				player.playUrl(url);
			}
		}
	};
	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		skbProgress.setProgress(0);
		player.stop();
		// After stop, a new MusicPlayer bound to the same seek bar replaces the old one, so the
		// next play starts from a fresh instance. The stop button and the home button do the same.
		player = new MusicPlayer(skbProgress);
		ll_play.setVisibility(View.GONE);
		SearchSongActivity.this.finish();
	}
	class ClickEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == btnPause) {
				player.pause();
			} else if (v == btnPlayUrl) {
				player.play();
			} else if (v == btnStop) {
				skbProgress.setProgress(0);
				
				player.stop();
				player = new MusicPlayer(skbProgress);
				ll_play.setVisibility(View.GONE);
			}
		}

	}
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Converts the bar position to milliseconds. With a max of 100, progress 25 and a
			// 200000 ms track, it stores 25 * 200000 / 100 = 50000.
			this.progress = progress * player.mediaPlayer.getDuration()
					/ seekBar.getMax();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Seeking happens only when the finger lifts, using the last position computed while
			// dragging.
			player.mediaPlayer.seekTo(progress);
		}

	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount){
		this.visibleItemCount = visibleItemCount;  
		// With firstVisibleItem 10 and 8 rows on screen, the last visible index is 17.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = adapter.getCount() - 1;    //数据集最后一项的索引
		// With 30 loaded songs, itemsLastIndex is 29 and lastIndex is 30, which is the footer row.
		// When the list settles with the footer in view, only a log line is written.
		int lastIndex = itemsLastIndex + 1;             //加上底部的loadMoreView项  
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex){
		    //如果是自动加载,可以在这里放置异步加载数据的代码
		    Log.i("LOADMORE", "loading...");
		}
	}
	/**
	 * Its single View parameter matches the signature Android uses for onClick handlers named in
	 * layout XML.
	 */
	public void loadMore(View view){
		loadMoreButton.setText("加载中...");
		handler.post(new Runnable() {
		    @Override
		    public void run() {
		    	// After a search, page is 2, so the first call fetches page 2 and leaves page at
		    	// 3. The rows arrive later in onPostExecute; the notify and selection below act on
		    	// the data already present.
		    	asynProcessData(page);
		    	page++;
		        adapter.notifyDataSetChanged();
		        // This is the first visible row: with visibleLastIndex 17 and 8 visible rows it
		        // selects 10, which keeps the list at its current scroll spot.
		        song_list.setSelection(visibleLastIndex - visibleItemCount + 1);
		        loadMoreButton.setText("加载更多");
		    }
		});
	}
}
