package com.syvitro.theme.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.syvitro.beatx.remote.R;

/**
 * Indeterminate circular spinner: an arc that turns while its sweep grows from the minimum to the
 * maximum angle and shrinks back, changing to the next colour each cycle. The cpb_* attributes
 * (default style attribute cpbStyle) set it up; missing ones take the cpb_default_* resources.
 */
public class CircularProgressBar extends View {

    /** Milliseconds per turn at rotation speed 1. */
    private static final float TURN_MS = 2000f;
    /** Milliseconds per grow-and-shrink cycle at sweep speed 1. */
    private static final float SWEEP_CYCLE_MS = 1500f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcBounds = new RectF();
    private final int[] mColors;
    private final float mMinSweepAngle;
    private final float mMaxSweepAngle;
    private final float mRotationSpeed;
    private final float mSweepSpeed;
    private final long mStartTime = SystemClock.uptimeMillis();

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = context.getResources();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressBar, R.attr.cpbStyle, 0);
        int colorsId = a.getResourceId(R.styleable.CircularProgressBar_cpb_colors, 0);
        if (colorsId != 0) {
            mColors = res.getIntArray(colorsId);
        } else {
            mColors = new int[]{a.getColor(R.styleable.CircularProgressBar_cpb_color, res.getColor(R.color.cpb_default_color))};
        }
        float strokeWidth = a.getDimension(R.styleable.CircularProgressBar_cpb_stroke_width,
                res.getDimension(R.dimen.cpb_default_stroke_width));
        mMinSweepAngle = a.getInteger(R.styleable.CircularProgressBar_cpb_min_sweep_angle,
                res.getInteger(R.integer.cpb_default_min_sweep_angle));
        mMaxSweepAngle = a.getInteger(R.styleable.CircularProgressBar_cpb_max_sweep_angle,
                res.getInteger(R.integer.cpb_default_max_sweep_angle));
        mRotationSpeed = a.getFloat(R.styleable.CircularProgressBar_cpb_rotation_speed,
                Float.parseFloat(res.getString(R.string.cpb_default_rotation_speed)));
        mSweepSpeed = a.getFloat(R.styleable.CircularProgressBar_cpb_sweep_speed,
                Float.parseFloat(res.getString(R.string.cpb_default_sweep_speed)));
        a.recycle();

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float inset = mPaint.getStrokeWidth() / 2f;
        mArcBounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                w - getPaddingRight() - inset, h - getPaddingBottom() - inset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long elapsed = SystemClock.uptimeMillis() - mStartTime;
        float cycles = elapsed * mSweepSpeed / SWEEP_CYCLE_MS;
        int cycle = (int) cycles;
        float phase = cycles - cycle;
        // 0 -> 1 in the first half of a cycle, 1 -> 0 in the second.
        float grow = phase < 0.5f ? phase * 2f : 2f - phase * 2f;
        float sweep = mMinSweepAngle + (mMaxSweepAngle - mMinSweepAngle) * grow;
        float start = (elapsed * mRotationSpeed * 360f / TURN_MS) % 360f;

        mPaint.setColor(mColors[cycle % mColors.length]);
        canvas.drawArc(mArcBounds, start, sweep, false, mPaint);
        // Only drawn while shown, so the animation stops when the view is hidden.
        postInvalidateOnAnimation();
    }
}
