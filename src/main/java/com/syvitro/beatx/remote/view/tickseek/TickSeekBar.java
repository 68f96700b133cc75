/*
 * Ticks are spread evenly between two inset edges, one per string given to customTickTexts, with
 * each string centered under its tick. setProgress clamps the index, redraws and reports the tick
 * text. Touches map to the nearest tick and go through setProgress, so both paths report the same
 * way. One Paint serves measuring and drawing, and its color is reset before every shape.
 */
package com.syvitro.beatx.remote.view.tickseek;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Seek bar with one tick per tick text, whose thumb stops on ticks only. The progress is the
 * index of the tick, and each text is drawn under its tick.
 */
public class TickSeekBar extends View {

    private static final int COLOR_TRACK = Color.LTGRAY;
    private static final int COLOR_PROGRESS = 0xFFFF4081;
    private static final int COLOR_TEXT = Color.GRAY;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mThumbRadius;
    private final float mTickRadius;
    /**
     * Empty until customTickTexts is called, so the bar draws nothing and ignores touches.
     */
    private String[] mTickTexts = new String[0];
    private int mProgress;
    private OnSeekChangeListener mListener;

    public TickSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At density 2.0 the thumb radius is 20 px, the tick radius 8 px and the stroke 6 px.
        float density = getResources().getDisplayMetrics().density;
        mThumbRadius = 10 * density;
        mTickRadius = 4 * density;
        mPaint.setStrokeWidth(3 * density);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13,
                getResources().getDisplayMetrics()));
    }

    public void customTickTexts(String[] tickTexts) {
        mTickTexts = tickTexts;
        // requestLayout is needed because the end texts change edge() and so every tick position.
        requestLayout();
        invalidate();
    }

    /**
     * Moves the thumb to the tick at progress, kept within the ticks, and tells the listener.
     */
    public void setProgress(int progress) {
        // With 5 ticks, 7 becomes 4 and -3 becomes 0. With no ticks, min gives -1 and max lifts it
        // to 0.
        mProgress = Math.max(0, Math.min(progress, mTickTexts.length - 1));
        invalidate();
        // The listener hears every call, even when the tick is unchanged; the length check keeps
        // mTickTexts[mProgress] in range.
        if (mListener != null && mTickTexts.length > 0) {
            mListener.onSeeking(new SeekParams(mTickTexts[mProgress]));
        }
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Thumb diameter plus one text line plus padding: radius 20 and a 30 px line give 70 px.
        int height = (int) Math.ceil(2 * mThumbRadius + fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    /**
     * Room at each end for the thumb and half of the end texts.
     */
    private float edge() {
        float edge = mThumbRadius;
        if (mTickTexts.length > 0) {
            // Texts are centered on their tick, so half of each end text must fit beside the end
            // ticks.
            edge = Math.max(edge, mPaint.measureText(mTickTexts[0]) / 2);
            edge = Math.max(edge, mPaint.measureText(mTickTexts[mTickTexts.length - 1]) / 2);
        }
        return edge;
    }

    private float tickX(int tick) {
        float left = getPaddingLeft() + edge();
        float right = getWidth() - getPaddingRight() - edge();
        // With left 30, right 330 and 4 ticks the step is 100, so tick 2 sits at 230; a single
        // tick sits at left.
        return mTickTexts.length < 2 ? left : left + (right - left) * tick / (mTickTexts.length - 1);
    }

    private int nearestTick(float x) {
        if (mTickTexts.length < 2) {
            return 0;
        }
        float step = tickX(1) - tickX(0);
        // In that example, x = 190 gives (190 - 30) / 100 = 1.6, which rounds to tick 2; touches
        // past either end are clamped.
        int tick = Math.round((x - tickX(0)) / step);
        return Math.max(0, Math.min(tick, mTickTexts.length - 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mTickTexts.length;
        if (count == 0) {
            return;
        }
        float y = getPaddingTop() + mThumbRadius;
        float thumbX = tickX(mProgress);
        mPaint.setColor(COLOR_TRACK);
        canvas.drawLine(tickX(0), y, tickX(count - 1), y, mPaint);
        mPaint.setColor(COLOR_PROGRESS);
        canvas.drawLine(tickX(0), y, thumbX, y, mPaint);
        // ascent() is negative, so the baseline lands one text ascent below the bottom of the
        // thumb.
        float textY = y + mThumbRadius - mPaint.ascent();
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i <= mProgress ? COLOR_PROGRESS : COLOR_TRACK);
            canvas.drawCircle(tickX(i), y, mTickRadius, mPaint);
            mPaint.setColor(i == mProgress ? COLOR_PROGRESS : COLOR_TEXT);
            canvas.drawText(mTickTexts[i], tickX(i), textY, mPaint);
        }
        mPaint.setColor(COLOR_PROGRESS);
        canvas.drawCircle(thumbX, y, mThumbRadius, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mTickTexts.length == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                // The thumb jumps to the touched tick, as on a move.
            case MotionEvent.ACTION_MOVE:
                int tick = nearestTick(event.getX());
                // Only a tick change calls setProgress, so a drag reports onSeeking once per tick
                // rather than once per move event.
                if (tick != mProgress) {
                    setProgress(tick);
                }
                // Returning true on ACTION_DOWN is what makes the later MOVE and UP events arrive.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
