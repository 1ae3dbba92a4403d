/*
 * Draws a play control that switches among three overlapping children inflated from play_button:
 * an icon, an indeterminate loading bar and a circle progress view. setPlayStatusIcon and
 * stopProAnim show the icon, showLoading shows the bar, and startProAnim shows the circle and
 * starts it with a maximum. The button registers itself with the circle view as its
 * ProgressProvider. It answers from the current player of GlobalApp's biz service, looked up again
 * at each call.
 */
package com.bravaza.music.atls.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bravaza.music.atls.GlobalApp;
import com.bravaza.music.atls.player.AbsPlayer;
import com.touch.player2.R;

@SuppressLint("InflateParams") public class PlayButton extends RelativeLayout implements ProgressProvider {

    private Context mContext;
    private ImageView mIcon;
    private ProgressBar mBar;
    private CircleProgress mCircleProgress;
    /**
     * Drawable ids read from XML attributes; they stay 0 when the view is built from code.
     */
    private int mStartBackground;
    private int mPauseBackground;

    public PlayButton(Context context) {
        super(context);
        initView(context);
    }

    public PlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        handleTypedArray(context, attrs);
    }

    public PlayButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        handleTypedArray(context, attrs);
    }

    private void initView(Context c) {

        mContext = c;
        LayoutInflater inflater = null;
        View v = null;
        // If inflation throws, the stack trace is printed and the child fields stay null.
        try {
            inflater = LayoutInflater.from(c);
            if (inflater != null) {
            	v = inflater.inflate(R.layout.play_button, null, false);
                
            	mIcon = (ImageView) v.findViewById(R.id.iv_play_icon);
            	mBar = (ProgressBar) v.findViewById(R.id.pb_loadingbar);
                // Only the icon starts visible; INVISIBLE rather than GONE keeps every hidden
                // child's space in the layout.
                mBar.setVisibility(INVISIBLE);
                mCircleProgress = (CircleProgress) v.findViewById(R.id.cp_roundbar);
                mCircleProgress.setProvider(this);
                mCircleProgress.setVisibility(INVISIBLE);
                addView(v);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleTypedArray(Context context, AttributeSet attrs) {
        // A null AttributeSet leaves both backgrounds unset; the one-argument constructor skips
        // this method altogether.
        if (attrs == null) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PlayButton);
        mStartBackground = a.getResourceId(R.styleable.PlayButton_pbStartBackground, R.drawable.btn_play_start);
        mPauseBackground = a.getResourceId(R.styleable.PlayButton_pbPauseBackground, R.drawable.btn_play_pause);

        a.recycle();

        // The start drawable goes on the icon and the pause drawable on the circle view, so the
        // circle shows the pause image whenever it is visible.
        mIcon.setBackgroundResource(mStartBackground);
        mCircleProgress.setBackgroundResource(mPauseBackground);
    }

    public void setContentSize(int value) {
        // LayoutParams resolves to RelativeLayout.LayoutParams here, so each child's parent in
        // play_button must be a RelativeLayout or the cast fails; value is in pixels and makes all
        // three children square.
        LayoutParams lp;
        lp = (LayoutParams) mIcon.getLayoutParams();
        lp.height = value;
        lp.width = value;
        mIcon.setLayoutParams(lp);

        lp = (LayoutParams) mCircleProgress.getLayoutParams();
        lp.height = value;
        lp.width = value;
        mCircleProgress.setLayoutParams(lp);

        lp = (LayoutParams) mBar.getLayoutParams();
        lp.height = value;
        lp.width = value;
        mBar.setLayoutParams(lp);
    }

    /**
     * Shows the play icon with the given background and hides the loading bar
     * and the circle progress.
     * 
     * @param drawId background resource of the icon, ignored if negative
     */
    public void setPlayStatusIcon(int drawId) {
        // An id of 0 passes this check; a negative id leaves the icon's visibility unchanged while
        // the bar and circle are still hidden.
        if (mIcon != null && drawId > -1) {
            mIcon.setBackgroundResource(drawId);
            mIcon.setVisibility(VISIBLE);
        }

        if (mBar != null) {
            mBar.setVisibility(INVISIBLE);
        }

        if (mCircleProgress != null) {
            mCircleProgress.stopCartoom();
            mCircleProgress.setVisibility(INVISIBLE);
        }
    }

    public void showLoading() {
        mIcon.setVisibility(INVISIBLE);
        mBar.setVisibility(VISIBLE);
        if (mCircleProgress != null) {
            mCircleProgress.stopCartoom();
            mCircleProgress.setVisibility(INVISIBLE);
        }
    }

    public void setLoadingRes(int value) {
        // value must name a drawable resource, otherwise Resources.getDrawable throws
        // Resources.NotFoundException.
        mBar.setIndeterminateDrawable(mContext.getResources().getDrawable(value));
    }

    public void setPauseBgImg(int resId) {
        if (mCircleProgress != null)
            mCircleProgress.setBackgroundResource(resId);
    }

    public void stopProAnim() {
        mIcon.setVisibility(VISIBLE);
        mBar.setVisibility(INVISIBLE);
        if (mCircleProgress != null) {
            mCircleProgress.setVisibility(INVISIBLE);
            mCircleProgress.stopCartoom();
        }
    }

    public void startProAnim(int max) {
        mIcon.setVisibility(INVISIBLE);
        mBar.setVisibility(INVISIBLE);
        if (mCircleProgress != null) {
            mCircleProgress.setVisibility(VISIBLE);
            // The circle is made visible before it starts, the reverse of stopProAnim, which hides
            // it first and then stops it.
            mCircleProgress.startCartoom(max);
        }
    }

    /**
     * 得到当前播放进度
     */
    @Override
    public int getCurProgressInMilli() {
        // The player is looked up on every call, so a change of player takes effect at once; with
        // no player or a paused one the progress reads 0.
        AbsPlayer player = GlobalApp.getBizService().getCurrentPlayer();
        if (player != null && player.isPlaying()) {
            return player.getCurrentTime();
        } else {
            return 0;
        }
    }

    @Override
    public int getMaxProgressInMilli() {
        // Falls back to 100 when nothing plays, so current over max reads 0/100 = 0 instead of
        // 0/0.
        AbsPlayer player = GlobalApp.getBizService().getCurrentPlayer();
        if (player != null && player.isPlaying()) {
            return player.getDuration();
        } else {
            return 100;
        }
    }

    public boolean isComplete() {
        AbsPlayer player = GlobalApp.getBizService().getCurrentPlayer();
        // With no current player, both isComplete and isPlaying report false.
        return player == null ? false : player.isCompleted();
    }

    public boolean isPlaying() {
        AbsPlayer player = GlobalApp.getBizService().getCurrentPlayer();
        return player == null ? false : player.isPlaying();
    }
}
