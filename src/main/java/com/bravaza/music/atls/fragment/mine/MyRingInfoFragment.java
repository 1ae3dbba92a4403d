/*
 * Shows the current ringback tone and the phone's incoming-call, alarm and notification sounds,
 * each with a PlayButton to preview it and a row that opens another activity. Row texts are filled
 * from RingtoneManagerStanderd when the view is created, and from CrbtChangeEvent posts that
 * arrive through EventBus while the fragment exists. A tap on a play button goes through
 * getRingtone. When a preview address must be fetched first, it goes through an AsyncUtil task and
 * mHandler instead. Both paths end by posting a player_play, player_pause or player_resume
 * EventObject, and the player's callbacks then drive the active button's animation and the
 * mIsPlaying flag.
 */
package com.bravaza.music.atls.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cmsc.cmmusic.common.data.ToneInfo;
import com.bravaza.music.atls.GlobalApp;
import com.bravaza.music.atls.MyCrbtActivity;
import com.bravaza.music.atls.SearchActivity;
import com.bravaza.music.atls.base.BaseActivity;
import com.bravaza.music.atls.base.BaseFragment;
import com.bravaza.music.atls.event.CrbtChangeEvent;
import com.bravaza.music.atls.event.EventObject;
import com.bravaza.music.atls.event.PlayerEventData;
import com.bravaza.music.atls.listeners.OnPlayerListener;
import com.bravaza.music.atls.listeners.OnRefreshListener;
import com.bravaza.music.atls.manger.SetCrbt;
import com.bravaza.music.atls.model.RingInfo;
import com.bravaza.music.atls.model.RingItem;
import com.bravaza.music.atls.model.enums.EnumRingtoneType;
import com.bravaza.music.atls.ringtone.RingtoneManagerStanderd;
import com.bravaza.music.atls.service.BizService;
import com.bravaza.music.atls.utils.Helper;
import com.bravaza.music.atls.utils.StringUtil;
import com.bravaza.music.atls.utils.base.AsyncUtil;
import com.bravaza.music.atls.view.PlayButton;
import com.socks.library.KLog;
import com.touch.player2.R;

import de.greenrobot.event.EventBus;

/**
 * Implements OnPlayerListener so BizService can report playback back here once getRingtone or
 * mHandler registers it with setPlayerListener.
 */
public class MyRingInfoFragment extends BaseFragment implements OnPlayerListener, OnRefreshListener<Integer, Integer, RingItem> {

	@Bind(R.id.tv_polyphonic)
	TextView tvPolyphonic;
	@Bind(R.id.btn_polyphonic)
	PlayButton btnPolyphonic;
	@Bind(R.id.rl_polyphonic)
	RelativeLayout rlPolyphonic;
	@Bind(R.id.rl_change_button_ringtone)
	RelativeLayout rlChangeButtonRingtone;
	@Bind(R.id.ll_change_button_ringtone)
	LinearLayout llChangeButtonRingtone;

	@Bind(R.id.tv_phone_incoming)
	TextView tvPhoneIncoming;
	@Bind(R.id.btn_incoming)
	PlayButton btnIncoming;
	@Bind(R.id.rl_incoming)
	RelativeLayout rlIncoming;
	@Bind(R.id.rl_change_button_incoming)
	RelativeLayout rlChangeButtonIncoming;
	@Bind(R.id.ll_change_button_incoming)
	LinearLayout llChangeButtonIncoming;
	@Bind(R.id.tv_phone_alarm)
	TextView tvPhoneAlarm;
	@Bind(R.id.btn_lock)
	PlayButton btnLock;
	@Bind(R.id.rl_clock)
	RelativeLayout rlClock;
	@Bind(R.id.rl_change_button_clock)
	RelativeLayout rlChangeButtonClock;
	@Bind(R.id.ll_change_button_clock)
	LinearLayout llChangeButtonClock;
	@Bind(R.id.tv_phone_note)
	TextView tvPhoneNote;
	@Bind(R.id.btn_note)
	PlayButton btnNote;
	@Bind(R.id.rl_note)
	RelativeLayout rlNote;
	@Bind(R.id.rl_change_button_note)
	RelativeLayout rlChangeButtonNote;
	@Bind(R.id.ll_change_button_note)
	LinearLayout llChangeButtonNote;
	/**
	 * Replaced on each getRingtoneName call when isYiDongUser is true, and otherwise left as it
	 * was. It is null until then, which the rl_tuiding click checks for.
	 */
	private SetCrbt mSetCrbt;
	@Bind(R.id.rl_tuiding)
	RelativeLayout rl_tuiding;

	/**
	 * While false, the next tap posts a fresh player_play; while true, the tap toggles the current
	 * playback based on mPlayButton's state. It is set by a posted play and by onStarted, and
	 * cleared by onStopped.
	 */
	private boolean mIsPlaying;
	private BizService mBizService;
	private View mView;
	/**
	 * The button whose tone was last requested; switchPlayButton changes it, and the player
	 * callbacks animate only this button.
	 */
	private PlayButton mPlayButton = null;
	/**
	 * Set only by an event whose way is EVENT_DEFALT_CHANGE; getRingtone type 1 does nothing while
	 * it is null.
	 */
	private ToneInfo mToneInfo;
	Intent intent;
	private RingtoneManagerStanderd mRingtoneManagerStanderd;

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates the fragment. That lets the task's onTaskComplete hand the fetched address over to
	 * be used alongside the PlayButtons. Its body repeats getRingtone's play, pause or resume
	 * choice, with msg.obj as the address.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The ringback button is selected only now, because getRingtone returned before
			// selecting it when it had no address yet.
			switchPlayButton(btnPolyphonic);
			PlayerEventData eventData = new PlayerEventData(activity, (String) msg.obj);
			if (mPlayButton != null) {
				mBizService = GlobalApp.getBizService();
				mBizService.setPlayerListener(MyRingInfoFragment.this);

				if (!mIsPlaying) {
					EventBus.getDefault().post(new EventObject<PlayerEventData>("player_play", eventData));
					mIsPlaying = true;
				} else {
					if (mPlayButton.isPlaying()) {
						EventBus.getDefault().post(new EventObject<PlayerEventData>("player_pause", eventData));
					} else if (mPlayButton.isComplete()) {
						EventBus.getDefault().post(new EventObject<PlayerEventData>("player_play", eventData));
					} else {
						EventBus.getDefault().post(new EventObject<PlayerEventData>("player_resume", eventData));
					}
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered for the whole fragment lifetime so CrbtChangeEvent can arrive even while the
		// view is not created. The view handlers touch bound views, so onEvent drops such an
		// event; the next onCreateView asks for the state again.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Views must be bound before initData, because getRingtoneName writes to them straight
		// away. initView's defaults come first, so initData can hide the buttons of missing tones.
		mView = inflater.inflate(R.layout.fragment_user_music, container, false);
		ButterKnife.bind(this, mView);
		initView();
		initData();
		return mView;
	}

	private void initView() {
		btnPolyphonic.setVisibility(View.GONE);
		btnIncoming.setVisibility(View.VISIBLE);
		btnLock.setVisibility(View.VISIBLE);
		btnNote.setVisibility(View.VISIBLE);
	}

	private void initData() {
		getRingtoneName();
	}

	/**
	 * 获取到手机的铃声的名称--来电、闹钟、短信提示音
	 */
	private void getRingtoneName() {
		// Both rows are hidden again on every call, including reloads from onEvent; onEvent shows
		// them again according to the way it receives.
		rlChangeButtonRingtone.setVisibility(View.GONE);
		rl_tuiding.setVisibility(View.GONE);
		if (GlobalApp.isYiDongUser) {
			mSetCrbt = new SetCrbt((BaseActivity) activity);
			mSetCrbt.getDefaultCrbt();
		} else {
			tvPolyphonic.setText("非移动用户,无法获取彩铃");
		}
		mRingtoneManagerStanderd = new RingtoneManagerStanderd();
		// Each of the three sources is read once and shown only if gainRingName returns a name.
		// Otherwise its play button is hidden and the row keeps its previous text.
		String ringName = gainRingName(mRingtoneManagerStanderd.getCurrentRingtone(activity));
		if (ringName != null) {
			tvPhoneIncoming.setText(ringName);
			btnIncoming.setVisibility(View.VISIBLE);
		} else {
			btnIncoming.setVisibility(View.GONE);
		}
		ringName = gainRingName(mRingtoneManagerStanderd.getCurrentAlarm(activity));
		if (ringName != null) {
			tvPhoneAlarm.setText(ringName);
			btnLock.setVisibility(View.VISIBLE);
		} else {
			btnLock.setVisibility(View.GONE);
		}
		ringName = gainRingName(mRingtoneManagerStanderd.getCurrentNotifcation(activity));
		if (ringName != null) {
			tvPhoneNote.setText(ringName);
			btnNote.setVisibility(View.VISIBLE);
		} else {
			btnNote.setVisibility(View.GONE);
		}
	}

	/**
	 * Trims a tone title for display, returning null for a missing RingInfo or a blank name. Only
	 * the first matching rule applies: cut from the last dash, else cut from the last underscore,
	 * else remove every .mp3. For example, "Bell-01.mp3" becomes "Bell", "Soft_Chime_2" becomes
	 * "Soft_Chime", and "Ping.mp3" becomes "Ping". A name whose only dash comes first, such as
	 * "-x", becomes an empty string rather than null, so its button stays visible.
	 */
	private String gainRingName(RingInfo ringInfo) {
		String ringName;
		if (ringInfo == null) {
			ringName = null;
		} else {
			ringName = ringInfo.getName();
			if (StringUtil.isBlank(ringName)) {
				ringName = null;
			} else {
				if (ringName.indexOf("-") > -1) {
					ringName = ringName.substring(0, ringName.lastIndexOf("-"));
				} else if (ringName.indexOf("_") > -1) {
					ringName = ringName.substring(0, ringName.lastIndexOf("_"));
				} else if (ringName.indexOf(".mp3") > -1) {
					ringName = ringName.replace(".mp3", "");
				}
			}
		}
		return ringName;
	}

	@Override
	public void onDestroyView() {
		// Unbinding clears the view fields, and onEvent relies on tvPolyphonic being null
		// afterwards to ignore events.
		ButterKnife.unbind(this);
		super.onDestroyView();
	};

	/**
	 * The ll_change_button_ ids are listed here but have no case below, so their taps match
	 * nothing. The incoming, clock and note change rows all open SearchActivity; only the ringtone
	 * row opens MyCrbtActivity.
	 */
	@OnClick({ R.id.ll_change_button_ringtone, R.id.ll_change_button_incoming, R.id.ll_change_button_clock, R.id.ll_change_button_note, R.id.btn_incoming, R.id.btn_lock, R.id.btn_note,
			R.id.btn_polyphonic, R.id.rl_change_button_incoming, R.id.rl_change_button_ringtone, R.id.rl_change_button_clock, R.id.rl_change_button_note, R.id.rl_tuiding })
	public void onClick(View view) {
		switch (view.getId()) {
		// 彩铃
			case R.id.btn_polyphonic:
				getRingtone(EnumRingtoneType.彩铃.getValue());
				break;
			case R.id.rl_change_button_ringtone:
				intent = new Intent(getActivity(), MyCrbtActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_tuiding:
				if (mSetCrbt != null)
					mSetCrbt.cancelRingbackMonth();
				break;
			// 来电
			case R.id.btn_incoming:
				getRingtone(EnumRingtoneType.来电.getValue());
				break;
			case R.id.rl_change_button_incoming:
				intent = new Intent(getActivity(), SearchActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_lock:
				getRingtone(EnumRingtoneType.闹铃.getValue());
				break;
			case R.id.rl_change_button_clock:
				intent = new Intent(getActivity(), SearchActivity.class);
				startActivity(intent);
				break;
			// 短信
			case R.id.btn_note:
				getRingtone(EnumRingtoneType.短信.getValue());
				break;
			case R.id.rl_change_button_note:
				intent = new Intent(getActivity(), SearchActivity.class);
				startActivity(intent);
				break;
		}
	}

	/**
	 * 获取到响起的铃声
	 */
	public void getRingtone(int type) {
		// type must equal one of the values onClick passes, since the case labels 1 to 4 are
		// matched against them. Any other value leaves both sources null and returns at the check
		// after the switch.
		RingInfo ringInfo = null;
		String diyRingUrl = null;
		mRingtoneManagerStanderd = new RingtoneManagerStanderd();
		switch (type) {
			// 彩铃
			case 1:
				if (mToneInfo != null) {
					// A stored preview address plays at once. Otherwise the address is fetched in
					// the background and diyRingUrl stays null, so this call returns before
					// playing and mHandler carries on once the task completes.
					if (!TextUtils.isEmpty(mToneInfo.getTonePreListenAddress())) {
						diyRingUrl = mToneInfo.getTonePreListenAddress();
					} else {
						AsyncUtil.invoke(new AsyncUtil.SyncTask() {

							private String url;

							@Override
							public void onError(Exception exception) {
								Helper.showToast("无法获取彩铃试听地址,无法播放");
							}

							@Override
							public void onTaskComplete() {
								// The fetched url travels in msg.obj; what is set to 1, but
								// handleMessage never reads it.
								Message message = new Message();
								message.obj = url;
								message.what = 1;
								mHandler.sendMessage(message);
							}

							@Override
							public void work() throws Exception {
								url = mSetCrbt.getCrbtListenerUrl(mToneInfo.getToneID());
							}
						});
					}
					if (!StringUtil.isEmpty(diyRingUrl)) {
						switchPlayButton(btnPolyphonic);
					} else
						return;
				} else
					return;
				break;
			// 来电
			case 2:
				// The current sound is read again at tap time rather than reused from
				// getRingtoneName. If none is set, the tap does nothing and mPlayButton stays as
				// it was.
				ringInfo = mRingtoneManagerStanderd.getCurrentRingtone(activity);
				if (ringInfo != null) {
					switchPlayButton(btnIncoming);
				} else
					return;
				break;
			// 闹铃
			case 3:
				ringInfo = mRingtoneManagerStanderd.getCurrentAlarm(activity);
				if (ringInfo != null) {
					switchPlayButton(btnLock);
				} else
					return;
				break;
			// 短信
			case 4:
				ringInfo = mRingtoneManagerStanderd.getCurrentNotifcation(activity);
				if (ringInfo != null) {
					switchPlayButton(btnNote);
				} else
					return;
				break;
		}
		PlayerEventData eventData = null;
		if (ringInfo != null) {
			eventData = new PlayerEventData(ringInfo);
		} else if (diyRingUrl != null) {
			eventData = new PlayerEventData(activity, diyRingUrl);
		} else {
			return;
		}
		if (mPlayButton != null) {
			mBizService = GlobalApp.getBizService();
			mBizService.setPlayerListener(this);

			// Example: with btnIncoming active, a tap on btnNote runs onStopped through
			// switchPlayButton, which clears mIsPlaying, so the note's RingInfo goes out as
			// player_play. A second tap on btnNote finds mIsPlaying true, and posts player_pause
			// if the button reports it is playing.
			if (!mIsPlaying) {
				EventBus.getDefault().post(new EventObject<PlayerEventData>("player_play", eventData));
				mIsPlaying = true;
			} else {
				if (mPlayButton.isPlaying()) {
					EventBus.getDefault().post(new EventObject<PlayerEventData>("player_pause", eventData));
				} else if (mPlayButton.isComplete()) {
					EventBus.getDefault().post(new EventObject<PlayerEventData>("player_play", eventData));
				} else {
					EventBus.getDefault().post(new EventObject<PlayerEventData>("player_resume", eventData));
				}
			}
		}
	}

	/**
	 * Reselecting the same button keeps mIsPlaying, so the tap toggles. Choosing another button
	 * first runs onStopped on the old one, which resets its icon and animation and clears
	 * mIsPlaying.
	 */
	private void switchPlayButton(PlayButton btn) {
		if (mPlayButton == null) {
			mPlayButton = btn;
		} else if (mPlayButton != btn) {
			onStopped(false);
			mPlayButton = btn;
		}
	}

	/**
	 * Way codes come from the ringback query. 4 means failure, 6 means no default is set, 2
	 * carries ToneInfo, and 9 and 10 show or hide the cancel-subscription row. Way 5 reloads the
	 * local names whatever the ringback status. Without a bound view the event is dropped.
	 */
	public void onEvent(CrbtChangeEvent event) {
		if (tvPolyphonic == null) {
			return;
		}
		// When isCrbt is false, every way except the reload below is ignored, and the ringback row
		// shows a fixed message instead.
		if (!GlobalApp.isCrbt) {
			btnPolyphonic.setVisibility(View.GONE);
			rlChangeButtonRingtone.setVisibility(View.GONE);
			tvPolyphonic.setText("并不是彩铃用户");
		} else {
			switch (event.getWay()) {
				case CrbtChangeEvent.EVENT_GET_CRBT_FAILED:
					btnPolyphonic.setVisibility(View.GONE);
					rlChangeButtonRingtone.setVisibility(View.GONE);
					tvPolyphonic.setText("彩铃信息获取失败");
					break;
				case CrbtChangeEvent.EVENT_DEFALT_RING_NOT_SET:
					btnPolyphonic.setVisibility(View.GONE);
					rlChangeButtonRingtone.setVisibility(View.VISIBLE);
					tvPolyphonic.setText("用户还未设置默认彩铃");
					break;
				case CrbtChangeEvent.EVENT_DEFALT_CHANGE:// 更新铃声信息
					KLog.e("收到----默认铃声信息");
					mToneInfo = event.getInfo();
					setUpCrbtInfo();
					break;
				case CrbtChangeEvent.EVENT_USER_HAS_MONTH:
					rl_tuiding.setVisibility(View.VISIBLE);
					break;
				case CrbtChangeEvent.EVENT_USER_NOT_MONTH:
					rl_tuiding.setVisibility(View.GONE);
					break;
			}
		}
		if (event.getWay() == CrbtChangeEvent.EVENT_GET_LOCAL_MUSIC_INFO) {
			KLog.e("本地彩铃修改--已更新");
			getRingtoneName();
		}
	}

	/**
	 * A null ToneInfo leaves the row unchanged, so an EVENT_DEFALT_CHANGE without info only
	 * updates mToneInfo.
	 */
	private void setUpCrbtInfo() {
		if (mToneInfo != null) {
			btnPolyphonic.setVisibility(View.VISIBLE);
			rlChangeButtonRingtone.setVisibility(View.VISIBLE);
			tvPolyphonic.setText(mToneInfo.getToneName());
		}
	}

	@Override
	public void onRefresh(Integer type, Integer sub_type, RingItem ringItem) {
	}

	@Override
	public void onStarted(int duration) {
		// A zero duration is ignored, leaving mIsPlaying and the animation as they were. The
		// animation is stopped before it restarts, so each start begins from a stopped state.
		if (mPlayButton != null && duration != 0) {
			mIsPlaying = true;
			mPlayButton.stopProAnim();
			mPlayButton.startProAnim(duration);
		}
	}

	@Override
	public void onPaused() {
		if (mPlayButton != null) {
			mPlayButton.stopProAnim();
		}
	}

	@Override
	public void onResumed(int currentTime) {
		if (mPlayButton != null) {
			mPlayButton.startProAnim(currentTime);
		}
	}

	@Override
	public void onStopped(boolean isCompleted) {
		// Called both by the player and by switchPlayButton, and in both cases it resets whichever
		// button is current. When no button has ever been chosen it does nothing, and mIsPlaying
		// is left unchanged.
		if (mPlayButton != null) {
			mIsPlaying = false;
			mPlayButton.setPlayStatusIcon(R.drawable.icon_play_start_normal);
			mPlayButton.stopProAnim();
		}
	}
}
