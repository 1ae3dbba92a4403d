/*
 * Lays out one equally weighted TextView tab per title and draws an indicator line under them that
 * follows a linked ViewPager. Scrolling the pager moves the line through scroll. Selecting a page
 * recolors the old and new tabs and notifies the OnItemClickListener, and tapping a tab sets the
 * pager's current item. mPosition holds the highlighted tab and mTabCount the count used by layout
 * and drawing. setTitles must run before the view is first sized, because onSizeChanged divides
 * the width by mTabCount.
 */
package com.bravaza.music.atls.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.touch.player2.R;

public class SimpleViewPagerIndicator extends LinearLayout
{

	private int mBackgroundColor;
	private float mStrokeWidth;
	private int mTextSelectedColor;
	private int mTextColor;
	private int mSpacing;
	
	private int mIndicatorColor;
	private Paint mPaint = new Paint();
	
	/**
	 * Width of one tab in pixels, recomputed in onSizeChanged and used as the indicator length.
	 */
	private  int  mTabWidth;

	/**
	 * Horizontal offset of the indicator in pixels, set by scroll.
	 */
	private  float mTranslationX;
	private int mTabCount;
	private int mPosition;
	private String[] mTitles;
	private float mTextSize;
	private ViewPager mViewPager;
	
	
	public interface OnItemClickListener {
		public void onClick(View v, int position);
	}
	
	private OnItemClickListener mListener;
	
	public void setListener(OnItemClickListener listener) {
		this.mListener = listener;
	}
	/**
	 * 设置关联的ViewPager
	 * @param viewPager
	 */
	public void setViewPager(ViewPager viewPager){
		this.mViewPager = viewPager;
		// setOnPageChangeListener replaces any listener set earlier through the same setter.
		this.mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                View selectedView = getChildAt(position);
                if (selectedView instanceof TextView) {
                    // Resets the previously highlighted tab before highlighting the new one.
                    TextView textView = (TextView) getChildAt(mPosition);
                    textView.setTextColor(mTextColor);
                    ((TextView) selectedView).setTextColor(mTextSelectedColor);
                    mPosition = position;
                }
                // The listener hears of every selection, even when the child at position is not a
                // TextView.
                if (mListener != null) {
                    mListener.onClick(selectedView, position);
                }
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            	// Only position and fractional offset are used; the pixel offset is ignored.
            	scroll(position, positionOffset);
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
	}
    public SimpleViewPagerIndicator(Context context)
    {
        this(context, null);
    }

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setCustomAttribute(context, attrs);
        // Paint is set up once; setIndicatorColor later recolors it.
        mPaint.setColor(mIndicatorColor);
        mPaint.setStrokeWidth(mStrokeWidth);
    }
    
    private void setCustomAttribute(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PagerIndicator);
		mBackgroundColor = ta.getColor(R.styleable.PagerIndicator_pi_0_background_color, 0xFFFFFFFF);
		// The stroke default 9 is a raw pixel value; the text size is in pixels, its default 16sp.
		mStrokeWidth = ta.getDimension(R.styleable.PagerIndicator_pi_1_stroke_width, 9f);
		mSpacing = (int) ta.getDimension(R.styleable.PagerIndicator_pi_2_spacing, 0f);
		mIndicatorColor = ta.getColor(R.styleable.PagerIndicator_pi_3_indicator_color, 0xffff0000);

		mTextColor = ta.getColor(R.styleable.PagerIndicator_pi_5_text_color, 0xff000000);
		mTextSelectedColor = ta.getColor(R.styleable.PagerIndicator_pi_6_text_selected_color, 0xffff0000);
		mTextSize = ta.getDimension(R.styleable.PagerIndicator_pi_4_text_size, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f,
				context.getResources().getDisplayMetrics()));
		ta.recycle();
	}
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
    	super.onSizeChanged(w, h, oldw, oldh);
    	// Integer division: 1000 px over 3 tabs gives 333, so up to mTabCount - 1 px are left over
    	// at the right.
    	mTabWidth = w / mTabCount;
    }
    
    public void setTitles(String[] titles) {
		this.mTitles = titles;
		this.mTabCount = titles.length;
		generateIndicators();
	}
    
    public void setIndicatorColor(int indicatorColor) {
		this.mIndicatorColor = indicatorColor;
		mPaint.setColor(indicatorColor);
	}

    protected void dispatchDraw(Canvas canvas) {
    	
		super.dispatchDraw(canvas);
		
		canvas.save();
        // Drawn after the children so the line lies over them, 2 px above the bottom edge.
        canvas.translate(mTranslationX, getHeight() - 2);
        canvas.drawLine(0, 0, mTabWidth, 0, mPaint);
        canvas.restore();
	}
    /**
     * 指示线的移动
     * @param position 选中的item位置
     * @param offset 指示线相对该位置的偏移比例
     */
    public void scroll(int position, float offset) {
        int tabWidth = getWidth() / mTabCount;
        // Example: 900 px wide, 3 tabs, position 1 and offset 0.5 give 300 * 1.5 = 450 px, halfway
        // between the second and third tabs.
        mTranslationX = tabWidth * (position + offset);
        invalidate();
    }
    
    @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
    }
    
    private void generateIndicators() {
		if (getChildCount() > 0) {
			this.removeAllViews();
		}

		int count = mTitles.length;
		// The weight sum equals the tab count, and each tab has width 0 and weight 1, so tabs
		// share equally the space left after the spacing margins.
		setWeightSum(count);

		for (int i = 0; i < count; i++) {
			
			TextView textView = new TextView(getContext());
			LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
			lp.weight = 1;

			if (i < count - 1) {
				// Spacing goes only between tabs, never after the last.
				lp.rightMargin = mSpacing;
			}

			textView.setGravity(Gravity.CENTER);
			// Highlights the tab at mPosition.
			if (i != mPosition) {
				textView.setTextColor(mTextColor);
			} else {// 选中项的字体颜色
				textView.setTextColor(mTextSelectedColor);
			}
			textView.setBackgroundColor(mBackgroundColor);
			textView.setText(mTitles[i]);
			// mTextSize is already in pixels from getDimension, hence COMPLEX_UNIT_PX.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			textView.setLayoutParams(lp);
			// The tag holds the tab index so the click handler can read back which page to show.
			textView.setTag(i);
			
			textView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int position = (Integer)v.getTag();
					if (mViewPager != null) {
						// A page change fires onPageSelected, which moves the highlight; without a
						// linked pager a tap does nothing.
						mViewPager.setCurrentItem(position);
					}
				}
			});
			addView(textView);
		}
    }
	/**
	 * Rebuilding highlights the tab at position; the selection listener moves it only if the page
	 * actually changes.
	 */
	public void setCurrentItem(int position) {
		// mPosition must be set before the rebuild, which colors tabs from it.
		mPosition = position;
		generateIndicators();
		if (mViewPager != null) {
			mViewPager.setCurrentItem(position);
		}
	}

}
