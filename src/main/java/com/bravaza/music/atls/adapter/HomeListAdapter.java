/*
 * Binds each ring row of a ranked list and runs the actions on it: play or pause, download and set
 * as ringtone, set as caller ringback, clip, share and favourite. Clicking a row opens it and
 * closes every other row. Actions start helper objects such as DownloadRing, CollectRing and
 * SetCrbt, whose results come back through onRefresh. Playback commands go out as EventBus events,
 * and player state comes back through the OnPlayerListener callbacks. Shared fields (mCurrentItem,
 * mCurPos, mPlayButton and the two expand flags) carry state between a click, the next
 * notifyDataSetChanged rebind and those callbacks.
 */
package com.bravaza.music.atls.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmsc.cmmusic.common.OnlineListenerMusicInterface;
import com.cmsc.cmmusic.common.RingbackManagerInterface;
import com.cmsc.cmmusic.common.VibrateRingManagerInterface;
import com.cmsc.cmmusic.common.data.CrbtPrelistenRsp;
import com.cmsc.cmmusic.common.data.DownloadResult;
import com.cmsc.cmmusic.common.data.StreamRsp;
import com.bravaza.music.atls.ClipsActivity;
import com.bravaza.music.atls.GlobalApp;
import com.bravaza.music.atls.base.BaseActivity;
import com.bravaza.music.atls.base.BaseApplication;
import com.bravaza.music.atls.event.EventObject;
import com.bravaza.music.atls.event.PlayerEventData;
import com.bravaza.music.atls.listeners.OnPlayerListener;
import com.bravaza.music.atls.listeners.OnRefreshListener;
import com.bravaza.music.atls.manger.CollectRing;
import com.bravaza.music.atls.manger.SetCrbt;
import com.bravaza.music.atls.manger.SetLocalRing;
import com.bravaza.music.atls.manger.UserLogin;
import com.bravaza.music.atls.model.DownloadRing;
import com.bravaza.music.atls.model.RingItem;
import com.bravaza.music.atls.model.ShareItem;
import com.bravaza.music.atls.model.User;
import com.bravaza.music.atls.net.EnumBizType;
import com.bravaza.music.atls.net.EnumDownloadRefreshType;
import com.bravaza.music.atls.net.INetLogicInterface;
import com.bravaza.music.atls.net.NetLogicInterfaceFactory;
import com.bravaza.music.atls.player.AbsPlayer;
import com.bravaza.music.atls.player.EnumPlayState;
import com.bravaza.music.atls.service.BizService;
import com.bravaza.music.atls.share.EnumShareType;
import com.bravaza.music.atls.share.ShareResource;
import com.bravaza.music.atls.utils.Helper;
import com.bravaza.music.atls.utils.NetUtil;
import com.bravaza.music.atls.utils.SharePreferenceUtil;
import com.bravaza.music.atls.utils.StringUtil;
import com.bravaza.music.atls.utils.VendingUtils;
import com.bravaza.music.atls.utils.base.AsyncUtil;
import com.bravaza.music.atls.utils.base.ViewUtil;
import com.bravaza.music.atls.view.PlayButton;
import com.google.gson.Gson;
import com.socks.library.KLog;
import com.touch.player2.R;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Listens both to the player (OnPlayerListener) and to the helper objects it creates
 * (OnRefreshListener), so every async result lands back in this adapter and is applied through
 * notifyDataSetChanged.
 */
public class HomeListAdapter extends MyBaseAdapter<RingItem> implements OnPlayerListener , OnRefreshListener<Integer, Integer, RingItem>{
	private RingItem mCurrentItem; // 当前要播放的对象
	/**
	 * Fetched again from GlobalApp on every bind instead of once in a constructor.
	 */
	private BizService mBizService;
	/**
	 * mNeedExpanded asks the next bind of the opened row to animate its action area open; initView
	 * then sets mIsExpanded, so later rebinds only keep it visible instead of animating again.
	 */
	private boolean mNeedExpanded, mIsExpanded;
	private DownloadRing mDownloadRing;
	private CollectRing mCollectRing;
	public Integer mType = null;
	public String mFocusName = null; // 资源位来源名称
	public int pType ;// 为1时支持点击列表项播放及连续播放
	private INetLogicInterface mINetLogicInterface;// 数据逻辑接口
	private View mConvertView; // 每一个ListItem视图
	private ShareResource mShareResource;// 分享组件
	private SetLocalRing mSetLocalRing;// 铃音设置
	private User mUser;// 用户信息
	/**
	 * -1 until a row is clicked in pType 1 mode; continuePlay moves it forward by one after each
	 * successful start.
	 */
	private int mCurPos = -1;
	private UserLogin mUserLogin;
	/**
	 * Holds the play button of the row bound most recently, because convert overwrites it on every
	 * bind; the player callbacks and initPlayBtn act on this one button.
	 */
	private PlayButton mPlayButton;
	private SetCrbt mSetCrbt;
	/**
	 * With this constructor mType and mFocusName stay null, so shares and favourites made from
	 * this list pass a null source name.
	 */
	public HomeListAdapter(Context mContext, List<RingItem> mList,
			int mItemLayoutId, int pType) {

		super(mContext, mList, mItemLayoutId);
		this.pType=pType;
		init();
	}

	public HomeListAdapter(Context context,List<RingItem> list, int layoutId,
			Integer mType, String mFocusName, int pType) {
		super(context, list, layoutId);
		this.mType = mType;
		this.mFocusName = mFocusName;
		this.pType=pType;
		init();

	}

	/**
	 * Both constructors call this last, so the net logic interface is ready before any bind or log
	 * upload.
	 */
	private void init() {
		// 网络逻辑接口
		mINetLogicInterface = NetLogicInterfaceFactory
				.getNetLogicInterface(mContext);
	}

	@Override
	public void convert(ViewHolder holder, final RingItem item, final int pos) {
		LinearLayout ll_music_list = (LinearLayout) holder.getView(R.id.ll_music_list);
		mBizService = GlobalApp.getBizService();
		// Registered again on each bind, so this adapter receives player callbacks whenever rows
		// have been drawn.
		mBizService.setPlayerListener(this);
		final PlayButton btn_play = holder.getView(R.id.btn_play);
		TextView tv_count = holder.getView(R.id.tv_count);
		TextView tv_audition_count = holder.getView(R.id.tv_audition_count);
		TextView tv_share = holder.getView(R.id.tv_share);
		TextView tv_set_polyphonic = holder
				.getView(R.id.tv_set_polyphonic);
		TextView tv_collect = holder.getView(R.id.tv_collect);
		TextView tv_set_edit = holder.getView(R.id.tv_set_edit);
		TextView tv_set_ring = holder.getView(R.id.tv_set_ring);
		TextView tv_music_name = holder.getView(R.id.tv_music_name);
		// ListItem的序号
		switch (pos + 1) {
			case 1:
				tv_count.setTextColor(mContext.getResources().getColor(
						R.color.color_ff4040));
				break;
			case 2:
				tv_count.setTextColor(mContext.getResources().getColor(
						R.color.color_49fa7f));

				break;
			case 3:
				tv_count.setTextColor(mContext.getResources().getColor(
						R.color.color_ff0523));
				break;
			default:
				tv_count.setTextColor(mContext.getResources().getColor(
						R.color.theme_main_color));
				break;
		}
		// 公共逻辑设置
		holder
				.setText(
						R.id.tv_audition_count, String.format(BaseApplication
								.context()
								.getString(R.string.play_hot_count), item
								.getTotal_listen()));
		holder.setText(R.id.tv_music_name, item.getTitle());
		holder.setText(R.id.tv_singer_name, item.getSinger_names());
		holder.setText(R.id.tv_count, (pos + 1) + "");
		holder.setText(R.id.tv_time, (StringUtil.getSongTimeString(item.getTime())));

		// The flag is true only when the character at index 1 of copr is '1'. For example "010"
		// gives true, while "100" and "1" give false, because startsWith with offset 1 needs a '1'
		// at that index.
		boolean is_copr = false;
		if (StringUtil.isNotEmpty(item.getCopr()) && item.getCopr().startsWith("1", 1)) {
			is_copr = true;
		}


		// The title is HTML-escaped, so characters such as < or & in it show as text and only the
		// image tags appended below are parsed as markup.
		StringBuilder html_text = new StringBuilder(TextUtils.htmlEncode(item.getTitle()));


		// 添加彩铃标签/原唱标签 @
		if (is_copr) {
			tv_set_polyphonic.setVisibility(View.VISIBLE);
			// The src value is a number that imageGetter parses and loads as a drawable resource
			// id; the tag is not fetched as a URL.
			html_text.append("<img src=\"2130837643\" align='center'/>");
		} else {
			tv_set_polyphonic.setVisibility(View.GONE);
		}
		// 添加NEW标签 @
		if (item.getIs_new() == 1) {
			html_text.append("<img src=\"2130837647\" align='center'/>");
		}
		// 添加热度标签 @
		if (item.getIs_hot() == 1) {
			html_text.append("<img src=\"2130837646\" align='center'/>");
		}
		// Html.fromHtml calls imageGetter once for each img tag, so the row can show zero to three
		// badges after the title.
		tv_music_name.setText(Html.fromHtml(html_text.toString(), imageGetter, null));


		mPlayButton = btn_play;
		// The row stores its position and each action view stores the item itself, so every click
		// handler can find its data from the view it receives.
		ll_music_list.setTag(pos);
		btn_play.setTag(item);
		tv_set_edit.setTag(item);
		tv_set_polyphonic.setTag(item);
		tv_set_ring.setTag(item);
		tv_share.setTag(item);
		tv_collect.setTag(item);
		// Visibility is set from the item's opened and downloading flags first; after that,
		// initPlayBtn updates the play button only if this row is the current item.
		initView(holder, item);
		initPlayBtn(item);

		// The row click does something only when pType is 1. For any other pType, tapping a row
		// neither opens it nor starts playback.
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pType == 1) {
					// The position comes from the tag set on ll_music_list at bind time, not from
					// the pos captured by this closure.
					int cpos = (int) v.findViewById(R.id.ll_music_list).getTag();
					mCurPos = cpos;
					final RingItem ringItem = mList.get(cpos);
					mCurrentItem = ringItem;
					// Tapping the open row again closes it, which also stops playback through
					// close().
					if (ringItem.isOpened()) {
						close();
					} else {
						// With no media URL, the stream address is looked up through the SDK
						// first; PalyByMiGu then opens the row and starts playback once a URL
						// comes back.
						if (StringUtil.isEmpty(ringItem.getMedia_url())) {
							PalyByMiGu(ringItem);
						} else {
							// Playback goes ahead offline only if the ring is already downloaded
							// or cached; otherwise the user sees a network error and every row is
							// closed.
							if (NetUtil.isNetworkConnected(mContext) || VendingUtils.isDownlaodedOrCached(mCurrentItem, mContext)) {
								// Stops any running download and clears the opened and downloading
								// flags on every row, so this row is the only open one. The two
								// expand flags then make its rebind animate the action area.
								resetDownload();
								resetData();
								ringItem.setOpened(true);
								mNeedExpanded = true;
								mIsExpanded = false;
								notifyDataSetChanged();
								EventBus.getDefault().post(new EventObject<>("player_play", new PlayerEventData(ringItem)));
							} else {
								Helper.showToast(R.string.net_error);
								close();
							}
						}
					}
				}
			}

		});

		// 播放
		btn_play.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The item comes from the button's tag, but the play, pause or resume choice
				// depends on the state of mPlayButton.
				final RingItem ringItem = (RingItem) v.getTag();
				mCurrentItem = ringItem;
				resetData();
				ringItem.setOpened(true);
				mNeedExpanded = false;
				// Pause when playing; otherwise a completed button means a new play from the
				// start, and any other state is resumed.
				if (mPlayButton.isPlaying()) {
					EventBus.getDefault().post(
							new EventObject<>("player_pause",
									new PlayerEventData(ringItem)));
				} else {
					PlayerEventData eventData = new PlayerEventData(ringItem);
					if (mPlayButton.isComplete()) {
						EventBus.getDefault().post(
								new EventObject<>("player_play",
										eventData));
					} else {
						EventBus.getDefault().post(
								new EventObject<>("player_resume",
										eventData));
					}
				}
			}
		});

		// 下载
		tv_set_ring.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final RingItem ringItem = (RingItem) v.getTag();
				mCurrentItem = ringItem;
				// An item without a media URL first gets a stream address from the SDK, and
				// downloadByMiGu then starts the same download as below.
				if (StringUtil.isEmpty(ringItem.getMedia_url())) {
					downloadByMiGu(ringItem, v);
				} else {
					if (NetUtil.isNetworkConnected(mContext) || VendingUtils.isDownlaodedOrCached(ringItem, mContext)) {
						ringItem.setOpened(true);
						ringItem.setDownloading(true);
						// Goes up three parent levels to reach the row view that DownloadRing
						// updates, so this depends on how deeply tv_set_ring sits in the item
						// layout.
						mConvertView = (View) v.getParent().getParent().getParent();
						mDownloadRing = new DownloadRing(mContext, ringItem, mConvertView);

						// Download progress and the final result come back through onRefresh with
						// the download biz type.
						mDownloadRing.setOnRefreshListener(HomeListAdapter.this);
						mDownloadRing.download();
					} else {
						Helper.showToast(R.string.net_error);
					}
				}


			}

		});

		// 彩铃铃声设置
		tv_set_polyphonic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetUtil.isNetworkConnected(mContext)) {
					mCurrentItem = (RingItem) v.getTag();
					// Ringback setup is offered only when GlobalApp.isYiDongUser is set; any other
					// user gets only a toast.
					if (GlobalApp.isYiDongUser) {
						mSetCrbt = new SetCrbt((BaseActivity) mContext, mCurrentItem);
						// With no info yet, a loading dialog is shown and the info is fetched.
						// onRefresh then dismisses the dialog and, when the type is 获取咪咕铃声信息,
						// opens the chooser through mSetCrbt.
						if (mCurrentItem.getInfo() == null) {
							((BaseActivity) mContext).showLoading("彩铃获取中...");
							mSetCrbt.getCrbtInfo(mCurrentItem);
							mSetCrbt.setOnRefreshListener(HomeListAdapter.this);
						} else {
							/**
							 * 设置选择彩铃 或者 默认铃声
							 */
							mSetCrbt.showCrbtChoose(mCurrentItem);
						}
					} else {
						Helper.showToast("暂时只支持移动用户的彩铃业务");
					}
					// Reached for both user types after the network check passes, so opening
					// ringback setup always closes the rows and stops playback.
					close();
				} else {
					Helper.showToast(R.string.net_error);
				}

			}
		});

		// 编辑
		tv_set_edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final RingItem ringItem = (RingItem) v.getTag();
				mCurrentItem = ringItem;
				// Items without a media URL get it through ClipMiGu first, and the clip screen
				// then opens the same way as in the branch below.
				if (StringUtil.isEmpty(ringItem.getMedia_url())) {
					ClipMiGu(ringItem);
				} else {
					if (NetUtil.isNetworkConnected(mContext) || VendingUtils.isDownlaodedOrCached(ringItem, mContext)) {
						Intent intent = new Intent(mContext,
								ClipsActivity.class);
						// The ring item travels to ClipsActivity as an intent extra. Before that,
						// the row is closed and playback stopped, so the clip screen starts with
						// the player stopped.
						intent.putExtra("ring_item", ringItem);
						ringItem.setOpened(false);
						ringItem.setDownloading(false);
						notifyDataSetChanged();
						close();
						mContext.startActivity(intent);
					} else {
						Helper.showToast(R.string.net_error);
					}
				}


			}
		});
		// 分享
		tv_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetUtil.isNetworkConnected(mContext)) {
					RingItem ringItem = (RingItem) v.getTag();
					mCurrentItem = ringItem;
					// 分享
					mShareResource = new ShareResource(mContext, new ShareItem(ringItem), EnumShareType.单曲.getValue(), mCurrentItem, mFocusName);
					mShareResource.share();
					close();
				} else {
					Helper.showToast(R.string.net_error);
				}
			}
		});
		// 收藏/取消收藏
		tv_collect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetUtil.isNetworkConnected(mContext)) {
					RingItem ringItem = (RingItem) v.getTag();
					mCurrentItem = ringItem;
					// Favouriting needs a logged-in user; CollectRing.operate toggles the state
					// and reports back through onRefresh with the 收藏 or 取消收藏 type.
					mUser = GlobalApp.getInstance().getLoginUser();
					if (mUser != null) {
						mCollectRing = new CollectRing(mContext, ringItem, mFocusName);
						mCollectRing.setOnRefreshListener(HomeListAdapter.this);
						mCollectRing.operate();
					} else {
						Helper.showToast("请先登陆");
					}
				} else {
					Helper.showToast(R.string.net_error);
				}

			}
		});

	}


	/**
	 * 彩铃剪辑
	 *
	 * @param ringItem
	 */
	private void ClipMiGu(final RingItem ringItem) {

		// The stream URL is fetched on a worker through work(); onTaskComplete then stores it on
		// the item and opens the clip screen, just like the edit click does for items that already
		// have a URL.
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {

			// Field on the task, so the response fetched in work() is still there when
			// onTaskComplete runs.
			StreamRsp rep;

			@Override
			public void onError(Exception e) {
				Helper.showToast("sdk调用异常");
			}

			@Override
			public void onTaskComplete() {
				KLog.json(new Gson().toJson(rep));
				// A null response or a blank URL shows a network error and leaves the item
				// unchanged.
				if (rep != null && StringUtil.isNotEmpty(rep.getStreamUrl())) {
					ringItem.setMedia_url(rep.getStreamUrl());
					Intent intent = new Intent(mContext,
							ClipsActivity.class);
					intent.putExtra("ring_item", ringItem);
					ringItem.setOpened(false);
					ringItem.setDownloading(false);
					notifyDataSetChanged();
					close();
					mContext.startActivity(intent);
				} else {
					Helper.showToast(R.string.net_error);
				}

			}

			@Override
			public void work() throws Exception {
				KLog.e("toneId:" + ringItem.getSong_sn());
				rep = OnlineListenerMusicInterface.getStream(mContext, ringItem.getSong_sn(), "0");
			}
		});

	}

	/**
	 * 单曲下载
	 *
	 * @param ringItem
	 */
	private void downloadByMiGu(final RingItem ringItem, final View v) {

		// Same lookup as ClipMiGu, but a URL that comes back starts the row's download instead of
		// the clip screen.
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {

			StreamRsp rep;

			@Override
			public void onError(Exception e) {
				Helper.showToast("sdk调用异常");
			}

			@Override
			public void onTaskComplete() {
				KLog.json(new Gson().toJson(rep));
				if (rep != null && StringUtil.isNotEmpty(rep.getStreamUrl())) {
					ringItem.setMedia_url(rep.getStreamUrl());
					ringItem.setOpened(true);
					ringItem.setDownloading(true);
					// Uses the clicked view captured by the closure, so the row is found the same
					// way as in the tv_set_ring click.
					mConvertView = (View) v.getParent().getParent().getParent();
					mDownloadRing = new DownloadRing(mContext, ringItem, mConvertView);
					mDownloadRing.setOnRefreshListener(HomeListAdapter.this);
					mDownloadRing.download();
				} else {
					Helper.showToast(R.string.net_error);
				}

			}

			@Override
			public void work() throws Exception {
				KLog.e("toneId:" + ringItem.getSong_sn());
				rep = OnlineListenerMusicInterface.getStream(mContext, ringItem.getSong_sn(), "0");
			}
		});

	}
	/**
	 * 按版权标志选择试听策略，获取播放地址后开始播放
	 *
	 * @param ringItem
	 */
	private void PalyByMiGu(final RingItem ringItem) {

		// Copr is read as one flag character per position. Position 0 selects the general stream,
		// 1 the ring preview and 2 the vibrate-ring preview, checked in that order so the first
		// '1' wins. A string shorter than the position checked has no '1' there.
		if (StringUtil.isNotEmpty(ringItem.getCopr())) {
			// The copr string is known to be non-empty here, so substring(0, 1) always has a
			// character to read.
			if (ringItem.getCopr().substring(0, 1).equals("1")) {
				KLog.i("通用试听策略");
				AsyncUtil.invoke(new AsyncUtil.SyncTask() {

					StreamRsp rep;

					@Override
					public void onError(Exception e) {
						Helper.showToast("sdk调用异常");
					}

					@Override
					public void onTaskComplete() {
						// When the response is null or has no stream URL, nothing happens: no
						// toast, and the row stays as it was.
						if (rep != null && StringUtil.isNotEmpty(rep.getStreamUrl())) {
							KLog.json(new Gson().toJson(rep));
							if (StringUtil.isNotEmpty(rep.getStreamUrl())) {
								ringItem.setMedia_url(rep.getStreamUrl());
								resetDownload();
								resetData();
								ringItem.setOpened(true);
								mNeedExpanded = true;
								mIsExpanded = false;
								notifyDataSetChanged();
								EventBus.getDefault().post(new EventObject<>("player_play", new PlayerEventData(ringItem)));
							} else {
								Helper.showToast(R.string.net_error);
								close();
							}
						}
					}

					@Override
					public void work() throws Exception {
						KLog.e("toneId:" + ringItem.getSong_sn());
						rep = OnlineListenerMusicInterface.getStream(mContext, ringItem.getSong_sn(), "0");
					}
				});
			} else if (ringItem.getCopr().startsWith("1", 1)) {
				KLog.i("彩铃试听策略");
				// Uses the ringback preview call; a URL that comes back is handled just like a
				// general stream.
				AsyncUtil.invoke(new AsyncUtil.SyncTask() {

					CrbtPrelistenRsp rep;

					@Override
					public void onError(Exception e) {
						Helper.showToast("sdk调用异常");
					}

					@Override
					public void onTaskComplete() {
						if (rep != null && StringUtil.isNotEmpty(rep.getStreamUrl())) {
							KLog.json(new Gson().toJson(rep));
							if (StringUtil.isNotEmpty(rep.getStreamUrl())) {
								ringItem.setMedia_url(rep.getStreamUrl());
								resetDownload();
								resetData();
								ringItem.setOpened(true);
								mNeedExpanded = true;
								mIsExpanded = false;
								notifyDataSetChanged();
								EventBus.getDefault().post(new EventObject<>("player_play", new PlayerEventData(ringItem)));
							} else {
								Helper.showToast(R.string.net_error);
								close();
							}
						}
					}

					@Override
					public void work() throws Exception {
						KLog.e("toneId:" + ringItem.getSong_sn());
						rep = RingbackManagerInterface.getCrbtPrelisten(mContext, ringItem.getSong_sn());
					}
				});

			} else if (ringItem.getCopr().startsWith("1", 2)) {
				KLog.i("振铃试听策略");
				// This preview's address comes from getDownUrl, not getStreamUrl, but the item is
				// then played the same way.
				AsyncUtil.invoke(new AsyncUtil.SyncTask() {

					DownloadResult rep;

					@Override
					public void onError(Exception e) {
						Helper.showToast("sdk调用异常");
					}

					@Override
					public void onTaskComplete() {
						if (rep != null && StringUtil.isNotEmpty(rep.getDownUrl())) {
							KLog.json(new Gson().toJson(rep));
							if (StringUtil.isNotEmpty(rep.getDownUrl())) {
								ringItem.setMedia_url(rep.getDownUrl());
								resetDownload();
								resetData();
								ringItem.setOpened(true);
								mNeedExpanded = true;
								mIsExpanded = false;
								notifyDataSetChanged();
								EventBus.getDefault().post(new EventObject<>("player_play", new PlayerEventData(ringItem)));
							} else {
								Helper.showToast(R.string.net_error);
								close();
							}
						}
					}

					@Override
					public void work() throws Exception {
						KLog.e("toneId:" + ringItem.getSong_sn());
						rep = VibrateRingManagerInterface.getRingPrelisten(mContext, ringItem.getSong_sn());
					}
				});
			} else {
				// Reached when copr has no '1' at positions 0, 1 or 2, for example "000"; an empty
				// copr leads to the same toast below.
				Helper.showToast("该歌曲暂无播放权限");
			}
		} else {
			Helper.showToast("该歌曲暂无播放权限");
		}

	}

	/* 点击列表后更新状态 @ */
	private void initView(ViewHolder holder, RingItem ringItem) {
		TextView tv_count = holder.getView(R.id.tv_count);
		LinearLayout ll_all_operation = holder.getView(R.id.ll_all_operation);
		RelativeLayout rl_more_operation = holder
				.getView(R.id.rl_more_operation);
		PlayButton btn_play = holder.getView(R.id.btn_play);
		LinearLayout ll_download = holder.getView(R.id.ll_download);
		if (ringItem.isOpened()) {
			tv_count.setVisibility(View.GONE);
			btn_play.setVisibility(View.VISIBLE);
			ll_all_operation.setVisibility(View.VISIBLE);

			if (ringItem.isDownloading()) { // 下载中
				rl_more_operation.setVisibility(View.GONE);
				ll_download.setVisibility(View.VISIBLE);
			} else {
				// Animates only on the first rebind after opening; clearing mNeedExpanded here
				// stops later rebinds of the same row from animating again.
				if (mNeedExpanded && !mIsExpanded) { // 展开动画
					ViewUtil.expandLayoutWithAnimation(rl_more_operation);
					mIsExpanded = true;
					mNeedExpanded = false;
				} else { // 已展开时保持显示
					// When neither flag is set, rl_more_operation keeps whatever visibility it had
					// before, which can vary since row views are reused.
					if (mIsExpanded) {
						rl_more_operation.setVisibility(View.VISIBLE);
					}
				}
				ll_download.setVisibility(View.GONE);
			}
		} else {
			// A closed row hides every action area and shows only its rank.
			ll_all_operation.setVisibility(View.GONE);
			rl_more_operation.setVisibility(View.GONE);
			tv_count.setVisibility(View.VISIBLE);
			btn_play.setVisibility(View.GONE);
			ll_download.setVisibility(View.GONE);
		}
	}
	/* 关闭操作区域 @ */

	public void close() {
		resetDownload();
		resetData();
		EventBus.getDefault().post(new EventObject<PlayerEventData>(
				"player_stop", new PlayerEventData()));
	}

	private void resetDownload() {
		if (mDownloadRing != null) {
			mDownloadRing.stop();
		}
	}

	private void resetData() {
		// Runs over the whole list, so at most one row is open after the caller opens its own
		// item.
		for (int i = 0; i < mList.size(); i++) {
			RingItem ringItem = mList.get(i);
			ringItem.setOpened(false);
			ringItem.setDownloading(false);
		}
	}

	private void initPlayBtn(RingItem ringItem) {
		// Compares references, so only the same RingItem object passed in the play event matches,
		// not an equal copy.
		if (ringItem != null && ringItem == mCurrentItem) {
			boolean loading = false;
			AbsPlayer player = mBizService.getCurrentPlayer();
			if (null != player) {
				EnumPlayState state = player.getState();
				// PREPARE and OPENING count as loading. PLAYING starts the progress ring with the
				// full duration, and any other state shows the start icon.
				if (EnumPlayState.PREPARE == state
						|| EnumPlayState.OPENING == state) {
					loading = true;
				}
				if (EnumPlayState.PLAYING == state) {
					mPlayButton.startProAnim(player.getDuration());
				} else if (loading) {
					mPlayButton.showLoading();
				} else {
					mPlayButton
							.setPlayStatusIcon(R.drawable.icon_play_start_normal);
				}
				// The pause image is set for every known state, so the button can show it whenever
				// it switches to the paused look.
				mPlayButton
						.setPauseBgImg(R.drawable.icon_play_pause_normal);
			}
		}

	}

	@Override
	public void onStarted(int duration) {
		// A zero duration leaves the progress animation as it was, since there is no length to
		// animate.
		if (mPlayButton != null && duration != 0) {
			mPlayButton.stopProAnim();
			mPlayButton.startProAnim(duration);
			notifyDataSetChanged();
		}

		if (mCurrentItem != null) {
			KLog.e("设置了---歌曲的时间:" + duration);
			mCurrentItem.setDuration(duration);
			mUser = GlobalApp.getInstance().getLoginUser();
			// A listen record is uploaded only for a logged-in user who has a verify token.
			if (mUser != null && !TextUtils.isEmpty(mUser.getVerify_auth_token())) {
				KLog.i("上传听歌记录");
				updateSongLog(1);
			}
		}
	}

	@Override
	public void onPaused() {
		if (null != mPlayButton) {
			mPlayButton.stopProAnim();
			notifyDataSetChanged();
		}
	}

	@Override
	public void onResumed(int currentTime) {
		// The progress animation restarts from the current time given by the player.
		if (mPlayButton != null) {
			mPlayButton.startProAnim(currentTime);
			notifyDataSetChanged();
		}
	}

	@Override
	public void onStopped(boolean isCompleted) {
		if (mPlayButton != null) {
			// A finished button cancels a pending expand, so the rebind below does not animate the
			// action area open.
			if (mPlayButton.isComplete()) {
				mNeedExpanded = false;
			}
			if (isCompleted) {
				KLog.i("mPos：" + mCurPos + "播放完毕");
				// Playback moves on only when the track ended on its own and the continue-playing
				// preference is on.
				if(SharePreferenceUtil.getInstance(mContext).getIsContinuePlaying()){
					continuePlay();
				}
			}
			mPlayButton
					.setPlayStatusIcon(R.drawable.icon_play_start_normal);
			mPlayButton.stopProAnim();
			notifyDataSetChanged();
		}

	}

	/**
	 * 开始连续播放
	 */
	private void continuePlay() {

		// Plays the row after mCurPos, if there is one. For example, with mCurPos 2 in a list of 4
		// it plays row 3; after that 3 + 1 is not below 4, so it stops. It does nothing unless
		// pType is 1.
		if(pType==1&&mCurPos+1<mList.size()){
			KLog.e("开始连续播放---连续播放的位置:"+mCurPos+"1");
			mCurrentItem = mList.get(mCurPos+1);
			if (StringUtil.isEmpty(mCurrentItem.getMedia_url())) {
				PalyByMiGu(mCurrentItem);
				// Moves forward as soon as the async lookup is started, before that lookup reports
				// success or failure.
				mCurPos++;
			}else {
				if (NetUtil.isNetworkConnected(mContext) || VendingUtils.isDownlaodedOrCached(mCurrentItem, mContext)) {
					resetDownload();
					resetData();
					mCurrentItem.setOpened(true);
					mNeedExpanded = true;
					mIsExpanded = false;
					notifyDataSetChanged();
					EventBus.getDefault().post(new EventObject<>("player_play", new PlayerEventData(mCurrentItem)));
					mCurPos++;
				}else {
					Helper.showToast(R.string.net_error);
					close();
				}
			}

		}
	}

	/**
	 * Turns the numeric src of each badge img tag into a drawable resource. If the text does not
	 * parse, the id stays 0.
	 */
	private ImageGetter imageGetter = new ImageGetter() {
		@Override
		public Drawable getDrawable(String iconId) {
			int resId = 0;
			try {
				resId = Integer.parseInt(iconId); // 设置显示的图片ID
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			Resources res = BaseApplication.resources();
			Drawable drawable = res.getDrawable(resId);
			// Every badge is given the same fixed size from dimension resources, whatever the
			// drawable's own size is.
			drawable.setBounds(0, 0, (int) res.getDimension(R.dimen.cailing_icon_width),
					(int) res.getDimension(R.dimen.cailing_icon_height));
			return drawable;
		}
	};




	/**
	 * Type 1 is sent when playback starts and type 2 after a download succeeds. mCurrentItem is
	 * read on the worker when the task runs, not when it is queued.
	 */
	private void updateSongLog(final int type) {
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {
			@Override
			public void work() throws Exception {
				// 1：开始播放，2：下载成功
				mINetLogicInterface.createSongLog(type, mCurrentItem.getSong_id(), mCurrentItem.getMedia_url());
			}

			// The result and any error from the upload are ignored, so the user sees nothing
			// either way.
			@Override
			public void onTaskComplete() {

			}

			@Override
			public void onError(Exception e) {

			}
		});
	}


	/*
	视图刷新 @
	*/
	@Override
	public void onRefresh(Integer type, Integer sub_type, RingItem entity) {
		((BaseActivity) mContext).dismissLoading();
		// The loading dialog opened for the ringback lookup is dismissed first, whatever the type;
		// the rest of the method then routes on the biz type and, for downloads, on the sub-type.
		if (type == EnumBizType.下载.getValue()) {
			// After a cancel or a failure the row drops out of the download state, and
			// mNeedExpanded is cleared so the rebind does not animate it open.
			if (sub_type == EnumDownloadRefreshType.取消下载.getValue() || sub_type == EnumDownloadRefreshType.下载失败.getValue()) {
				entity.setDownloading(false);
				mNeedExpanded = false;
				notifyDataSetChanged();
			}
			// Setting mNeedExpanded here lets the row's next non-downloading rebind animate the
			// action area open.
			if (sub_type == EnumDownloadRefreshType.下载前初始化.getValue()) {
				mNeedExpanded = true;
				notifyDataSetChanged();
			}
			// An existing file is treated the same as a finished download: a type 2 record is
			// logged, the ring is set as the local ringtone, and the rows close, which also stops
			// playback.
			if (sub_type == EnumDownloadRefreshType.铃音文件已存在.getValue() || sub_type == EnumDownloadRefreshType.下载成功.getValue()) {
				entity.setDownloading(false);
				mNeedExpanded = true;
				notifyDataSetChanged();
				updateSongLog(2);//下载成功上传本地记录
				KLog.i("下载成功--开始设置铃声");
				mSetLocalRing = new SetLocalRing(mContext, entity);
				mSetLocalRing.setLocalRing();
				close();
			}
		} else if (type == EnumBizType.登录.getValue()) {
			// The two-argument constructor is used here, with no source name and no refresh
			// listener, so this adapter gets no further callback from this operation.
			mCollectRing = new CollectRing(mContext, entity);
			mCollectRing.operate();
		} else if (type == EnumBizType.收藏.getValue()) {
			KLog.i("收藏成功");
			notifyDataSetChanged();
		} else if (type == EnumBizType.取消收藏.getValue()) {
			notifyDataSetChanged();
		}else if (type == EnumBizType.获取咪咕铃声信息.getValue()) {
			KLog.e("获取咪咕铃声信息 后打开设置");
			// Needs mSetCrbt to be set already; that happens only in the ringback click, which is
			// also where this lookup is started.
			mSetCrbt.showCrbtChoose(entity);
		}else if (type == EnumBizType.获取咪咕铃声信息失败.getValue()) {
			KLog.e("获取咪咕铃声信息 获取失败");
		}
	}

}
