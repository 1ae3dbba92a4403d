/*
 * Shows a fixed catalogue of 30 songs under a custom title bar. The list is built in code and
 * passed to RecommInfoAdapter together with the isOpen flag from the starting intent.
 * RecommActivity supplies "yes" for that flag after a successful subscription check, and any other
 * start path leaves it null. Back finishes the screen.
 */
package com.norsavel.auctionlite.sing;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavel.auctionlite.sing.adapter.RecommInfoAdapter;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.touch.player2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This class for 包月音乐列表
 */
public class RecommListActivity extends Activity{
	private TextView tv_title;
	private ImageView btn_back;
	private ListView lv;
	/**
	 * Comes from the "isOpen" intent extra; the activity does not read it itself and only forwards
	 * it to the adapter.
	 */
	private String isOpen;
	private RecommInfoAdapter adapter;
	/**
	 * The field is initialised where it is declared, and onCreate appends to it, so the adapter
	 * receives entries in the order they are added here.
	 */
	private List<MusicInfo> list =new ArrayList<MusicInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.music_recommlist);
		// As in RecommActivity, requestWindowFeature before setContentView and setFeatureInt after
		// it is the order Android requires for a custom title.
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.customtitle);
		// 支持自定义 的标题
		btn_back = (ImageView) findViewById(R.id.rlreturn);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("包月音乐下载");
		// Reads the flag before the adapter is built; it stays null if the extra is absent.
		isOpen = getIntent().getStringExtra("isOpen");
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// The list view is looked up here, but the adapter is attached only after every entry has
		// been added.
		lv = (ListView) findViewById(R.id.lv);		
		
		// The first run of entries uses ids from 63498700199 down to 63498700178, one less each
		// time, with a single singer name.
		MusicInfo musicInfo6 = new MusicInfo();
		musicInfo6.setMusicId("63498700199");
		musicInfo6.setSongName("Wonder Woman");
		musicInfo6.setSingerName("晏洋");
		list.add(musicInfo6);
		
		MusicInfo musicInfo7 = new MusicInfo();
		musicInfo7.setMusicId("63498700198");
		musicInfo7.setSongName("不倒翁");
		musicInfo7.setSingerName("晏洋");
		list.add(musicInfo7);
		
		MusicInfo musicInfo8 = new MusicInfo();
		musicInfo8.setMusicId("63498700197");
		musicInfo8.setSongName("八零后");
		musicInfo8.setSingerName("晏洋");
		list.add(musicInfo8);
		
		MusicInfo musicInfo9 = new MusicInfo();
		musicInfo9.setMusicId("63498700196");
		musicInfo9.setSongName("哎呀我的爱");
		musicInfo9.setSingerName("晏洋");
		list.add(musicInfo9);
		
		MusicInfo musicInfo10 = new MusicInfo();
		musicInfo10.setMusicId("63498700195");
		musicInfo10.setSongName("下一个");
		musicInfo10.setSingerName("晏洋");
		list.add(musicInfo10);
		
		MusicInfo musicInfo11 = new MusicInfo();
		musicInfo11.setMusicId("63498700194");
		musicInfo11.setSongName("我想我还是不懂这个世界");
		musicInfo11.setSingerName("晏洋");
		list.add(musicInfo11);

		MusicInfo musicInfo12 = new MusicInfo();
		musicInfo12.setMusicId("63498700193");
		musicInfo12.setSongName("顽童");
		musicInfo12.setSingerName("晏洋");
		list.add(musicInfo12);
		
		MusicInfo musicInfo13 = new MusicInfo();
		musicInfo13.setMusicId("63498700192");
		musicInfo13.setSongName("听着爸爸吹起了口琴");
		musicInfo13.setSingerName("晏洋");
		list.add(musicInfo13);
		
		MusicInfo musicInfo14 = new MusicInfo();
		musicInfo14.setMusicId("63498700191");
		musicInfo14.setSongName("说给风听");
		musicInfo14.setSingerName("晏洋");
		list.add(musicInfo14);
		
		MusicInfo musicInfo15 = new MusicInfo();
		musicInfo15.setMusicId("63498700190");
		musicInfo15.setSongName("她是我想要的吉它");
		musicInfo15.setSingerName("晏洋");
		list.add(musicInfo15);
		
		MusicInfo musicInfo16 = new MusicInfo();
		musicInfo16.setMusicId("63498700189");
		musicInfo16.setSongName("故乡的老歌");
		musicInfo16.setSingerName("晏洋");
		list.add(musicInfo16);
		
		MusicInfo musicInfo17 = new MusicInfo();
		musicInfo17.setMusicId("63498700188");
		musicInfo17.setSongName("山之巅");
		musicInfo17.setSingerName("晏洋");
		list.add(musicInfo17);
				
		// The entries here switch to a second singer name while the ids keep counting down.
		MusicInfo musicInfo18 = new MusicInfo();
		musicInfo18.setMusicId("63498700187");
		musicInfo18.setSongName("夏之春");
		musicInfo18.setSingerName("苏雪");
		list.add(musicInfo18);
		
		MusicInfo musicInfo19 = new MusicInfo();
		musicInfo19.setMusicId("63498700186");
		musicInfo19.setSongName("我幸福的梦");
		musicInfo19.setSingerName("苏雪");
		list.add(musicInfo19);
		
		MusicInfo musicInfo20 = new MusicInfo();
		musicInfo20.setMusicId("63498700185");
		musicInfo20.setSongName("我假想");
		musicInfo20.setSingerName("苏雪");
		list.add(musicInfo20);
		
		MusicInfo musicInfo21 = new MusicInfo();
		musicInfo21.setMusicId("63498700184");
		musicInfo21.setSongName("万年魔咒");
		musicInfo21.setSingerName("苏雪");
		list.add(musicInfo21);
		
		MusicInfo musicInfo22 = new MusicInfo();
		musicInfo22.setMusicId("63498700183");
		musicInfo22.setSongName("甜蜜约会");
		musicInfo22.setSingerName("苏雪");
		list.add(musicInfo22);
		
		MusicInfo musicInfo23 = new MusicInfo();
		musicInfo23.setMusicId("63498700182");
		musicInfo23.setSongName("手心的花籽");
		musicInfo23.setSingerName("苏雪");
		list.add(musicInfo23);
		
		MusicInfo musicInfo24 = new MusicInfo();
		musicInfo24.setMusicId("63498700181");
		musicInfo24.setSongName("什么情绪");
		musicInfo24.setSingerName("苏雪");
		list.add(musicInfo24);
		
		MusicInfo musicInfo25 = new MusicInfo();
		musicInfo25.setMusicId("63498700180");
		musicInfo25.setSongName("漂流瓶");
		musicInfo25.setSingerName("苏雪");
		list.add(musicInfo25);
		
		MusicInfo musicInfo26 = new MusicInfo();
		musicInfo26.setMusicId("63498700179");
		musicInfo26.setSongName("对你情深");
		musicInfo26.setSingerName("苏雪");
		list.add(musicInfo26);
		
		MusicInfo musicInfo27 = new MusicInfo();
		musicInfo27.setMusicId("63498700178");
		musicInfo27.setSongName("在雨天遇见");
		musicInfo27.setSingerName("苏雪");
		list.add(musicInfo27);
		
		// These two entries carry on the countdown to 63498700177 and 63498700176, which closes
		// the first run of ids.
		MusicInfo musicInfo271 = new MusicInfo();
		musicInfo271.setMusicId("63498700177");
		musicInfo271.setSongName("有希望也是一种好");
		musicInfo271.setSingerName("苏雪");
		list.add(musicInfo271);
		
		MusicInfo musicInfo272 = new MusicInfo();
		musicInfo272.setMusicId("63498700176");
		musicInfo272.setSongName("一直陪你到老");
		musicInfo272.setSingerName("苏雪");
		list.add(musicInfo272);
		
		// The ids now jump back up. 63498700200 comes next, then 63498700205 down to 63498700201,
		// so each id from 63498700176 to 63498700205 appears exactly once.
		MusicInfo musicInfo5 = new MusicInfo();
		musicInfo5.setMusicId("63498700200");
		musicInfo5.setSongName("何必再忍耐");
		musicInfo5.setSingerName("张文迪");			
		list.add(musicInfo5);
				
		MusicInfo musicInfo = new MusicInfo();
		musicInfo.setMusicId("63498700205");
		musicInfo.setSongName("流星之绊");
		musicInfo.setSingerName("张文迪");		
		list.add(musicInfo);
		
		MusicInfo musicInfo1 = new MusicInfo();
		musicInfo1.setMusicId("63498700204");
		musicInfo1.setSongName("记忆的光芒");
		musicInfo1.setSingerName("张文迪");
		list.add(musicInfo1);
		
		MusicInfo musicInfo2 = new MusicInfo();
		musicInfo2.setMusicId("63498700203");
		musicInfo2.setSongName("回忆向夕阳");
		musicInfo2.setSingerName("张文迪");
		list.add(musicInfo2);
		
		MusicInfo musicInfo3 = new MusicInfo();
		musicInfo3.setMusicId("63498700202");
		musicInfo3.setSongName("怀恋那个夏天");
		musicInfo3.setSingerName("张文迪");
		list.add(musicInfo3);
		
		MusicInfo musicInfo4 = new MusicInfo();
		musicInfo4.setMusicId("63498700201");
		musicInfo4.setSongName("画一片晚霞");
		musicInfo4.setSingerName("张文迪");
		list.add(musicInfo4);
		
		// The adapter receives the filled list and the isOpen value as it is, null included.
		adapter = new RecommInfoAdapter(this, list, isOpen);
		lv.setAdapter(adapter);
	}
	
}
