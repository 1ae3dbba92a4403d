package com.bravaza.music.atls.view.audioclips;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A start or end marker of {@link ClipsFrameLayout}: a label showing its time, dragged sideways by
 * the layout.
 */
public class ClipsMarkerTextView extends TextView {

    /**
     * Adds no behaviour. ClipsFrameLayout picks its start and end markers from its children by
     * this type.
     */
    public ClipsMarkerTextView(Context context) {
        super(context);
    }

    public ClipsMarkerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClipsMarkerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
