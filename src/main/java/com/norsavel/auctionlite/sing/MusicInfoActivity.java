/*
 * Lists the songs of one chart, whose code arrives in the "musicInfo" extra, and plays previews
 * inside the screen. Songs are fetched 30 per page on a background thread: page 1 creates the
 * adapter, and later pages are appended through the footer's load-more button. A MusicPlayer bound
 * to the seek bar does the playback. The adapter receives the player and the play panel, and an
 * ACTION_PLAY broadcast starts playing the static url. The player and the seek bar are reset the
 * same way on back, on stop and on the return icon, and the receiver registered in onCreate is
 * unregistered in onDestroy.
 */
package com.norsavel.auctionlite.sing;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norsavel.auctionlite.sing.adapter.MusicInfoAdapter;
import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.touch.player2.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MusicInfoActivity extends Activity implements
		AbsListView.OnScrollListener {
	private View loadMoreView;
	private Button loadMoreButton;
	private Handler handler = new Handler();

	private ListView music_info_list;
	private ImageView btn_back;
	private Button btn_menu;
	private TextView tv_title;
	private String musicId;
	private MusicInfoAdapter adapter;
	private List<MusicInfo> musicInfo;
	private int position;
	/**
	 * Always holds the next page to request: each fetch is started with this value and it is then
	 * incremented.
	 */
	private int page = 1;
	private LinearLayout ll_play;
	private RelativeLayout ListLayout;
	private MusicPlayer player;
	/**
	 * Static so that code outside this activity can set the address before sending ACTION_PLAY;
	 * onReceive plays whatever it holds at that moment.
	 */
	public static String url;
	private Button btnPlayUrl;
	private Button btnPause;
	private Button btnStop;
	private SeekBar skbProgress;
	private int visibleItemCount;// 当前窗口可见项总数
	private CharSequence[] items = new CharSequence[] { "彩铃试听", "振铃试听",
			"全曲试听" };
	private int type = 1;
	private int visibleLastIndex = 0;// 最后的可视项索引

	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	    setContentView(R.layout.music_info);
	    this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
	        R.layout.customtitle);
	    music_info_list = (ListView) findViewById(R.id.music_info_list);
	    ListLayout = (RelativeLayout) findViewById(R.id.ListLayout);
	    // 加载更多页脚view
	    loadMoreView = getLayoutInflater().inflate(R.layout.load_more, null);
	    loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
	    // 设置列表显示底部
	    music_info_list.addFooterView(loadMoreView);
	    music_info_list.setOnScrollListener(this);
	
	    btn_back = (ImageView) findViewById(R.id.rlreturn);
	    btn_back.setOnClickListener(new View.OnClickListener() {
	      public void onClick(View v) {
	        skbProgress.setProgress(0);
	        player.stop();
	        // A fresh player replaces the stopped one, so the next play starts from a clean state.
	        player = new MusicPlayer(skbProgress);
	        ll_play.setVisibility(View.GONE);
	        finish();
	      }
	    });
	    btn_menu = (Button) findViewById(R.id.rlDel);
	    btn_menu.setVisibility(Button.GONE);
	    tv_title = (TextView) findViewById(R.id.tv_title);
	
	    String name = getIntent().getStringExtra("name");
	    tv_title.setText(name);
	
	    // The first fetch runs while the views below are still being looked up. Its result is
	    // applied later in onPostExecute on the UI thread, after onCreate has finished.
	    asynProcessData(page);
	    page++;
	
	    ll_play = (LinearLayout) findViewById(R.id.ll_play);
	    btnPlayUrl = (Button) this.findViewById(R.id.btnPlayUrl);
	    btnPlayUrl.setOnClickListener(new ClickEvent());
	
	    btnPause = (Button) this.findViewById(R.id.btnPause);
	    btnPause.setOnClickListener(new ClickEvent());
	
	    btnStop = (Button) this.findViewById(R.id.btnStop);
	    btnStop.setOnClickListener(new ClickEvent());
	
	    skbProgress = (SeekBar) this.findViewById(R.id.skbProgress);
	    skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
	    player = new MusicPlayer(skbProgress);
	
	    IntentFilter myIntentFilter = new IntentFilter();
	    myIntentFilter.addAction(ACTION_PLAY);
	    registerReceiver(mBroadcastReceiver, myIntentFilter);
	  }
	
	  class ClickEvent implements View.OnClickListener {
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
	
	    public void onProgressChanged(SeekBar seekBar, int progress,
	        boolean fromUser) {
	      // Converts bar units to milliseconds. For example, with max 100 and a 200000 ms track,
	      // position 25 gives 25 * 200000 / 100 = 50000. The seek itself waits until the finger is
	      // lifted.
	      this.progress = progress * player.mediaPlayer.getDuration()
	          / seekBar.getMax();
	    }
	
	    public void onStartTrackingTouch(SeekBar seekBar) {
	    }
	
	    public void onStopTrackingTouch(SeekBar seekBar) {
	      player.mediaPlayer.seekTo(progress);
	    }
	  }
	
	  private void asynProcessData(final int page) {
	    ProgressUtils.showDialog(this);
	    new AsyncTask<Object, Integer, Boolean>() {
	
	      @Override
	      protected void onPostExecute(Boolean result) {
	        // The page number captured here, not the field, decides whether to build a new adapter
	        // (page 1) or append to the adapter's existing list.
	        if (musicInfo != null) {
	          if (page == 1) {
	            adapter = new MusicInfoAdapter(MusicInfoActivity.this, musicInfo,
	                ll_play, player);
	            music_info_list.setAdapter(adapter);
	            ListLayout.setVisibility(View.VISIBLE);
	          } else {
	            adapter.getMusicInfo().addAll(musicInfo);
	            // 通知listView刷新数据
	            adapter.notifyDataSetChanged();
	          }
	
	        } else {
	          // A null list from the service shows a hint that there is no data or the user is not
	          // logged in.
	          InfoMessage.showMessage(MusicInfoActivity.this,
	              "查询结果为空，数据可能达最大或检查是否已登录");
	        }
	        ProgressUtils.dismissDialog();
	      }
	
	      @Override
	      protected Boolean doInBackground(Object... params) {
	        getMsg(page);
	        return true;
	      }
	
	    }.execute();
	  }
	
	  protected List<MusicInfo> getMsg(int pageNo) {
	    String chartCode = getIntent().getStringExtra("musicInfo");
	    // Runs on the background thread and stores its result in the musicInfo field, which
	    // onPostExecute reads.
	    MusicListRsp musicRsp = MusicQueryInterface.getMusicsByChartId(this,
	        chartCode, pageNo, 30);
	    musicInfo = musicRsp.getMusics();
	    MusicInfo info;
	
	    if (musicRsp.getMusics() != null) {
	      for (int i = 0; i < musicRsp.getMusics().size(); i++) {
	        info = musicRsp.getMusics().get(i);
	        // 没有任何可试听地址的歌曲从列表中移除
	        if ((info.getCrbtListenDir() == null
	            && info.getRingListenDir() == null && info.getSongListenDir() == null)
	            || (info.getCrbtListenDir() != null
	                && info.getCrbtListenDir().equals("")
	                && info.getRingListenDir() != null
	                && info.getRingListenDir().equals("") && info
	                .getSongListenDir() != null
	                && info.getSongListenDir().equals(""))) {
	          musicInfo.remove(i);
	          // After remove(i), stepping back by one re-checks index i, so the element that
	          // shifts into that slot is not skipped.
	          i--;
	        }
	      }
	    }
	    return musicInfo;
	  }
	
	  private void onlineListening(String url) {
	    final Uri uri = Uri.parse(url);
	    final Intent it = new Intent(Intent.ACTION_VIEW, uri);
	    // Starts the viewer one millisecond later from the Timer's own thread, passing the parsed
	    // URI through ACTION_VIEW.
	    Timer timer = new Timer();
	    TimerTask tt = new TimerTask() {
	      @Override
	      public void run() {
	        startActivity(it);
	      }
	    };
	    timer.schedule(tt, 1);
	  }
	
	  @Override
	  protected void onDestroy() {
	    unregisterReceiver(mBroadcastReceiver);
	    super.onDestroy();
	  }

	  @Override
	  public void onBackPressed() {
	    skbProgress.setProgress(0);
	    player.stop();
	    player = new MusicPlayer(skbProgress);
	    ll_play.setVisibility(View.GONE);
	    finish();
	  }
	
	  @Override
	  protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    // Saves only the list view's scroll state under a fixed key; the loaded songs themselves
	    // are not stored.
	    outState.putParcelable("music_info_list", music_info_list.onSaveInstanceState());
	  }
	
	  @Override
	  protected void onRestoreInstanceState(Bundle savedInstanceState) {
	    super.onRestoreInstanceState(savedInstanceState);
	    try {
	      music_info_list.onRestoreInstanceState(savedInstanceState.getParcelable("music_info_list"));
	    } catch (ClassCastException e) {
	      // If the saved value under that key is not the expected state type, the screen is closed
	      // instead of restored.
	      finish();
	    }
	  }
	
	  private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
	
	    @Override
	    public void onReceive(Context context, Intent intent) {
	      String action = intent.getAction();
	      if (action.equals(ACTION_PLAY)) {
	        skbProgress.setProgress(0);
	        player.playUrl(url);
	      }
	
	    }
	  };
	
	  public static final String ACTION_PLAY = "com.android.jacoustic.sing.info.ACTION.play";
	
	  @Override
	  public void onScroll(AbsListView view, int firstVisibleItem,
	      int visibleItemCount, int totalItemCount) {
	    this.visibleItemCount = visibleItemCount;
	    // For example, with item 10 first on screen and 8 rows visible, the last visible index is
	    // 17.
	    visibleLastIndex = firstVisibleItem + visibleItemCount - 1;// 计算最后一项要显示的list数量，并赋值
	  }
	
	  @Override
	  public void onScrollStateChanged(AbsListView view, int scrollState) {
	    // lastIndex is the footer's position, so for 30 loaded songs the footer sits at 30.
	    // Reaching it while idle only writes a log line.
	    int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
	    int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
	    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
	        && visibleLastIndex == lastIndex) {
	      // 如果是自动加载,可以在这里放置异步加载数据的代码
	      Log.i("LOADMORE", "loading...");
	    }
	
	  }
	
	  /**
	   * Takes a View so it can serve as the footer button's click handler.
	   */
	  public void loadMore(View view) {
	    loadMoreButton.setText("加载中...");
	    handler.post(new Runnable() {
	      public void run() {
	        // Only starts the fetch. The new rows are appended later in onPostExecute, which
	        // notifies the adapter itself.
	        asynProcessData(page);
	        page++;
	        adapter.notifyDataSetChanged(); // 数据集变化后,通知adapter
	        // visibleLastIndex - visibleItemCount + 1 is the first visible row (17 - 8 + 1 = 10),
	        // so the list stays where it was.
	        music_info_list.setSelection(visibleLastIndex - visibleItemCount + 1); // 设置选中项
	        loadMoreButton.setText("加载更多");
	      }
	    });
	  }
	}
