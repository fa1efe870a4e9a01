package com.SyleNex.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that takes exactly the size its layout gives it, instead of shrinking to the video's
 * aspect ratio, so that callers can size the video through its layout params.
 */
public class CAVideoView extends VideoView {

    public CAVideoView(Context context) {
        super(context);
    }

    public CAVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CAVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
