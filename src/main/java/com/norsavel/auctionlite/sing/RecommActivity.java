/*
 * Manages the user's monthly music subscription and digital album orders through the music SDK's
 * CPManagerInterface and DigitalAlbumManagerInterface. Each SDK call runs on a new background
 * thread. Query results are stored in the shared field result, and the thread then posts a message
 * code to handler, which updates the order and unsubscribe buttons on the UI thread. Order and
 * cancel calls report back through CMMusicCallback instead, and those callbacks move their UI work
 * onto the main thread with runOnUiThread. A query at the end of onCreate sets the initial button
 * state.
 */
package com.norsavel.auctionlite.sing;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.CPManagerInterface;
import com.cmsc.cmmusic.common.DigitalAlbumManagerInterface;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.QueryResult;
import com.cmsc.cmmusic.common.data.Result;
import com.cmsc.cmmusic.init.InitCmmInterface;
import com.touch.player2.R;

/**
 * This class for 查询开通/退订包月业务
 */
public class RecommActivity extends MusicBaseActivity {
	private ImageView btn_back;
	private Button btn_new;
	private Button btn_order;
	private Button btn_order1;
	private Button btn_order2;
	private Button btn_order_digital_album;
	private LinearLayout ll_info;
	private LinearLayout ll_order;
	private TextView tv_title;
	/**
	 * Written by the background query threads and read by handler; each thread assigns it before
	 * sending its message, so the handler sees the new value.
	 */
	private QueryResult result;
	private Result cancelresult;
	private ProgressDialog dialog = null;
	private Boolean isBaoyue = false;
	/**
	 * The handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there. Code 0 comes from the query button, 1 follows a cancel, 2 is the
	 * startup query and 3 re-checks after an order.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				// 查询手机的包月信息
				if (msg.what == 0) {
					// A null result and any code other than "000000" both show the same
					// not-subscribed dialog.
					if (result != null) {
						System.out.println("result--》" + result);
						if (result.getResCode().equals("000000")) {
							btn_order.setVisibility(View.GONE);
							Button unsub = (Button)findViewById(R.id.btn_unorder);
							unsub.setVisibility(View.VISIBLE);

							// The "yes" extra is read by RecommListActivity and handed to its
							// adapter as isOpen.
							Intent intent = new Intent(RecommActivity.this, RecommListActivity.class);
							intent.putExtra("isOpen", "yes");
							startActivity(intent);
						} else {
							new AlertDialog.Builder(RecommActivity.this).setTitle("温馨提示")
									.setMessage("尊敬的用户你目前不是\"好玩音乐包\"用户，请你订购业务后，再进去专区免费下载歌曲")
									.setPositiveButton("确认", null).show();

						}
					} else {
						new AlertDialog.Builder(RecommActivity.this).setTitle("温馨提示")
								.setMessage("尊敬的用户你目前不是\"好玩音乐包\"用户，请你订购业务后，再进去专区免费下载歌曲")
								.setPositiveButton("确认", null).show();
					}
				} else if (msg.what == 1) {
					// The buttons are swapped back only when cancelresult and its message are both
					// non-null.
					if ((cancelresult != null) && (cancelresult.getResMsg() != null)) {
						Toast.makeText(RecommActivity.this, cancelresult.getResMsg(), Toast.LENGTH_LONG).show();
						Button unsub = (Button)findViewById(R.id.btn_unorder);
						unsub.setVisibility(View.GONE);
						btn_order.setVisibility(View.VISIBLE);
					}
				} else if(msg.what == 2){
					System.out.println("result--》" + result);
					// On "000000" the order button is hidden and unsubscribe is shown; a null
					// result or any other code gives the reverse.
					if ((result != null) && (result.getResCode().equals("000000"))) {						
						//已经订购
						btn_order.setVisibility(View.GONE);
						//显示退订
						Button unsub = (Button)findViewById(R.id.btn_unorder);
						unsub.setVisibility(View.VISIBLE);
					}else{
						Button unsub = (Button)findViewById(R.id.btn_unorder);
						unsub.setVisibility(View.GONE);
						btn_order.setVisibility(View.VISIBLE);
					}					
				}else if(msg.what == 3){
					System.out.println("查询结果--》" + result);
					if (result != null) {
						// The SDK's message is shown after the fixed prefix whenever a result
						// exists, whether or not the code means success.
						Toast.makeText(RecommActivity.this, "好玩音乐包" + result.getResMsg(), Toast.LENGTH_SHORT).show();
					}
					if ((result != null) && (result.getResCode().equals("000000"))) {						
						//已经订购
						btn_order.setVisibility(View.GONE);
						//显示退订
						Button unsub = (Button)findViewById(R.id.btn_unorder);
						unsub.setVisibility(View.VISIBLE);
					}else{
						Button unsub = (Button)findViewById(R.id.btn_unorder);
						unsub.setVisibility(View.GONE);
						btn_order.setVisibility(View.VISIBLE);
					}
					
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);// 标题支持自定义 customtitle

		// Android requires requestWindowFeature before setContentView, and setFeatureInt for the
		// custom title after it, so these three calls must keep this order.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.music_recomm);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.customtitle);
		/**
		 * 初始化SDK
		 */
		InitCmmInterface.initSDK(this);
		setRadioGroupListener(this, false , 2);//音乐推荐tab被选中
		btn_back = (ImageView) findViewById(R.id.rlreturn);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("音乐推荐");
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		ll_info = (LinearLayout) findViewById(R.id.ll_info);
		ll_order = (LinearLayout) findViewById(R.id.ll_order);
		btn_new = (Button) findViewById(R.id.btn_new);
		btn_new.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The query blocks, so it runs off the main thread; its outcome reaches the UI
				// only through message 0.
				new Thread() {
					@Override
					public void run() {
						result = CPManagerInterface.queryCPMonth(RecommActivity.this, "600967020000006322");
						handler.sendEmptyMessage(0);
						 
					}
				}.start();
			}
		});
		Button unsub = (Button) findViewById(R.id.btn_unorder);
		unsub.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				System.out.println("onClick--> start cancelCPMonth");
				new Thread(){
				public void run() {	
					// The callback may arrive on a non-UI thread, so every toast and visibility
					// change inside it goes through runOnUiThread.
					CPManagerInterface.cancelCPMonth(RecommActivity.this, "600967020000006322","1000", new CMMusicCallback<OrderResult>() {
						// 退订回调
						public void operationResult(final OrderResult orderResult)
						{
							runOnUiThread(new Runnable() {
								public void run() {
									if(null != orderResult){
										System.out.println("arg0-->" + orderResult);
										// Only "000000" counts as a successful cancel; a failure
										// toast includes the result code so it can be told apart
										// from others.
										if(orderResult.getResCode() != null && orderResult.getResCode().equals("000000")) {
											if(orderResult.getResMsg() != null) {
												Toast.makeText(RecommActivity.this, "退订结果："+orderResult.getResMsg(), Toast.LENGTH_SHORT).show();
											} else {
												Toast.makeText(RecommActivity.this, "退订成功", Toast.LENGTH_SHORT).show();
											}
											
											Button unsub = (Button)findViewById(R.id.btn_unorder);
											unsub.setVisibility(View.GONE);
											btn_order.setVisibility(View.VISIBLE);
										} else {
											if(orderResult.getResMsg() != null) {
												Toast.makeText(RecommActivity.this, "退订失败："+orderResult.getResMsg()+" :"+orderResult.getResCode(), Toast.LENGTH_SHORT).show();
											} else {
												Toast.makeText(RecommActivity.this, "退订失败:"+orderResult.getResCode(), Toast.LENGTH_SHORT).show();
											}

										}
									}
								}
							});
						}
					});
					// Sent once cancelCPMonth returns, separately from the callback above.
					handler.sendEmptyMessage(1);
				};
				}.start();
			}

		});
		// Hidden until the startup query's message 2 decides which button to show.
		unsub.setVisibility(View.GONE);
		// 包月订购数字唱片
		btn_order_digital_album = (Button) findViewById(R.id.btn_order_digital_album);

		btn_order_digital_album.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				// findViewById returns null when the current layout has no view with this id.
				final EditText digital_album_id = (EditText)findViewById(R.id.digital_album_id);
				if (digital_album_id == null) {
					Toast.makeText(RecommActivity.this, "digital_album_id错误", Toast.LENGTH_LONG).show();
					return;
				}
				final String album = digital_album_id.getText().toString();

				// An empty id gives one toast, and an id that starts with neither 60050 nor 600927
				// gives another.
				if ((album == null) || (album.trim().isEmpty())) {
					Toast.makeText(RecommActivity.this, "专辑id错误", Toast.LENGTH_LONG).show();
				}

				if ((!album.startsWith("60050")) && (!album.startsWith("600927"))) {
					Toast.makeText(RecommActivity.this, "专辑id开头不对：" + album, Toast.LENGTH_LONG).show();
				}

				new Thread()
				{
					@Override
					public void run()
					{
						// The album id is captured as a final local so the thread and the callback
						// can use it.
						DigitalAlbumManagerInterface.orderDigitalAlbum(RecommActivity.this, album, new CMMusicCallback<OrderResult>() {
							// 回调
							public void operationResult(final OrderResult orderResult)
							{
								runOnUiThread(new Runnable() {
									public void run() {
										if (null != orderResult) {
											System.out.println("arg0-->" + orderResult);
											// A null result code is treated as a failure, just as
											// any code other than "000000" is.
											if ((orderResult.getResCode() == null) || (!orderResult.getResCode().equals("000000")))
											{
												if (orderResult.getResMsg() != null) {
													Toast.makeText(RecommActivity.this, "订购失败：" + orderResult.getResMsg() + " :" + orderResult.getResCode(), Toast.LENGTH_SHORT).show();
												} else {
													Toast.makeText(RecommActivity.this, "订购失败:" + orderResult.getResCode(), Toast.LENGTH_SHORT).show();
												}
											} else {
												if (orderResult.getResMsg() != null) {
													Toast.makeText(RecommActivity.this, "订购成功：" + orderResult.getResMsg(), Toast.LENGTH_SHORT).show();
												} else {
													Toast.makeText(RecommActivity.this, "订购成功", Toast.LENGTH_SHORT).show();
												}
											}
										}
									}
								});
							}
						});
					}
				}.start();
			}
		});
		// 直接订购包月业务
		btn_order = (Button) findViewById(R.id.btn_order);
		btn_order.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				new Thread() {
					@Override
					public void run() {
						// The sequence is "1009" followed by the current time in milliseconds, so
						// a clock value of 12345 would give "100912345".
						String definedseq = "1009"+System.currentTimeMillis();
						System.out.println("onClick--> start openCPMonth definedseq:" + definedseq);
						CPManagerInterface.openCPMonth(RecommActivity.this, "600967020000006322",definedseq , new CMMusicCallback<OrderResult>() {
							// 回调
							public void operationResult(final OrderResult orderResult) {
								runOnUiThread(new Runnable() {
									public void run() {
										if (null != orderResult) {
											System.out.println("openCPMonth operationResult-->" + orderResult);
											// A toast appears only when the SDK returns a message.
											// Code "2000" is handled as an existing subscription,
											// so the buttons switch to the unsubscribe state.
											if (orderResult.getResMsg() != null && (orderResult.getResMsg()!="")) {												
												if(orderResult.getResCode().equals("2000")){
													//已经成功订购，请不要重复订购
													Toast.makeText(RecommActivity.this, "尊敬的用户，您已订购此业务，无需重复订购", Toast.LENGTH_SHORT).show();
													//隐藏订购
													btn_order.setVisibility(View.GONE);
													//显示退订
													Button unsub = (Button)findViewById(R.id.btn_unorder);
													unsub.setVisibility(View.VISIBLE);
												}else {
													Toast.makeText(RecommActivity.this, orderResult.getResMsg(),
															Toast.LENGTH_SHORT).show();
												}												
											}
											
											// A result code of 1 starts a fresh query, which syncs
											// the buttons through message 3.
											if (orderResult.getResultCode() == 1) {
												Toast.makeText(RecommActivity.this, "查询订购结果", Toast.LENGTH_SHORT).show();
												new Thread() {
													@Override
													public void run() {
														result = CPManagerInterface.queryCPMonth(RecommActivity.this, "600967020000006322");
														handler.sendEmptyMessage(3);
														 
													}
												}.start();
											}
										}
									}
								});

							}
						});
					}
				}.start();

			}
		});
		btn_order2 = (Button) findViewById(R.id.btn_order2);
		btn_order2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Only swaps which of the two panels is visible; no SDK call is made.
				ll_info.setVisibility(View.VISIBLE);
				ll_order.setVisibility(View.GONE);
			}
		});		
		

		// Started last, after btn_order and the other views are assigned, so message 2 never finds
		// an unset button field.
		new Thread() {
			@Override
			public void run() {
				result = CPManagerInterface.queryCPMonth(RecommActivity.this, "600967020000006322");
				handler.sendEmptyMessage(2);
			}
		}.start();

	}
}
