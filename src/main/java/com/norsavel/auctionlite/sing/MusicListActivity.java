/*
 * Home tab showing the list of music charts. onCreate marks tab 0 through the base class, starts
 * the music SDK, and then on a background thread prepares the SDK environment, fetches the first
 * 20 charts and runs the SDK check. The results either fill the list or show a hint. Tapping a
 * chart opens MusicInfoActivity with the chart's code and name in the "musicInfo" and "name"
 * extras, the keys that screen reads. The menu button offers login and register items in a dialog.
 */
package com.norsavel.auctionlite.sing;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavel.auctionlite.sing.adapter.MusicListAdapter;
import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.data.ChartInfo;
import com.cmsc.cmmusic.common.data.ChartListRsp;
import com.cmsc.cmmusic.init.InitCmmInterface;
import com.touch.player2.R;

import java.util.Hashtable;
import java.util.List;

public class MusicListActivity extends MusicBaseActivity {
	private ListView music_list;
	private ImageView btn_back;
	private Button btn_menu;
	private TextView tv_title;
	private List<ChartInfo> chartInfo = null;
	private MusicListAdapter adapter = null;
	private ProgressDialog dialog = null;
	
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	    setContentView(R.layout.music_list);
	    this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
	        R.layout.customtitle);
	    // Called after setContentView because the base method looks up the radio group in this
	    // layout. false and 0 mark the first tab as selected.
	    setRadioGroupListener(this, false, 0);
	
	    music_list = (ListView) findViewById(R.id.music_list);
	    btn_back = (ImageView) findViewById(R.id.rlreturn);
	
	    // SDK setup runs on the UI thread before the background task calls initCmmEnv and the
	    // chart query.
	    InitCmmInterface.initSDK(MusicListActivity.this);
	    
	    btn_back.setOnClickListener(new View.OnClickListener() {
	
	      @Override
	      public void onClick(View v) {
	        MusicListActivity.this.finish();
	      }
	    });
	    btn_menu = (Button) findViewById(R.id.rlDel);
	    
	    btn_menu.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	          AlertDialog.Builder dialog = new AlertDialog.Builder(
	              MusicListActivity.this);
	          dialog.setItems(loginItems, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	              switch (which) {
	              }
	            }
	          });
	          dialog.create();
	          dialog.show();
	        }
	      });
	    
	    tv_title = (TextView) findViewById(R.id.tv_title);
	    tv_title.setText("音乐榜单");
	    
	    ProgressUtils.showDialog(this);
	    new AsyncTask<Object, Integer, Boolean>() {
	
	      @Override
	      protected void onPostExecute(Boolean result) {
	        // chartInfo stays null when the service gave no response or no chart list, and then
	        // only a hint is shown.
	        if (chartInfo != null) {
	          adapter = new MusicListAdapter(MusicListActivity.this, chartInfo);
	          music_list.setAdapter(adapter);
	        } else {
	          InfoMessage.showMessage(MusicListActivity.this, "暂无数据或者还未登录！");
	        }
	        ProgressUtils.dismissDialog();
	      }
	
	      @Override
	      protected Boolean doInBackground(Object... params) {
	    	
	    	Hashtable<String, String> init = InitCmmInterface.initCmmEnv(MusicListActivity.this);
	    	System.out.println("init---》" + init);
	        // The chart query runs between environment setup and the SDK check; only the query's
	        // result is used, and the other two are just printed.
	        chartInfo = getMsg();
	        String ischeck = InitCmmInterface.initCheck(MusicListActivity.this);
		    System.out.println("是否成功---》" + ischeck);
	        return true;
	      }
	    }.execute();
	
	    music_list.setOnItemClickListener(listener);
	  }
	
	  private List<ChartInfo> getMsg() {
	    // Requests page 1 with 20 charts per page. With a null response the method returns the
	    // field unchanged, which is null on the first load.
	    ChartListRsp chartListRsp = MusicQueryInterface.getChartInfo(
	        MusicListActivity.this, 1, 20);
	    if (chartListRsp != null) {
	      System.out.println("获取列表---》" + chartListRsp.getResCode()
	          + chartListRsp.getResMsg());
	      chartInfo = chartListRsp.getChartInfos();
	    }
	    return chartInfo;
	  }
	
		private CharSequence[] loginItems = { "登录", "注册" };
		
	  private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
	    public void onItemClick(AdapterView<?> parent, View view, int position,
	        long id) {
	
	      // position indexes chartInfo directly, which matches because this list has no header
	      // rows.
	      String chartCode = chartInfo.get(position).getChartCode();
	      String name = chartInfo.get(position).getChartName();
	      Intent intent = new Intent(MusicListActivity.this, MusicInfoActivity.class);
	      intent.putExtra("musicInfo", chartCode);
	      intent.putExtra("name", name);
	      startActivity(intent);
	
	    }
	  };
}
