/*
 * Keeps one checked flag that both drawing and notification read. The constructor sets up the two
 * shared paints with stroke widths scaled by screen density, and installs a click handler that
 * routes every tap through setChecked. setChecked drops calls that would not change the flag;
 * otherwise it stores the new value, schedules a redraw and then tells the single registered
 * listener. onDraw reads the flag on each pass to pick the box style and to decide whether to add
 * the tick.
 */
package com.quadetec.rdvmedecinmulti.utils.SmoothCheckBox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A check box drawn as a square: outlined when unchecked, filled with a white tick when checked.
 * A click toggles it; setChecked tells the OnCheckedChangeListener when the state changes.
 */
public class SmoothCheckBox extends View {

    private boolean mChecked;
    private OnCheckedChangeListener mListener;
    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SmoothCheckBox(Context context) {
        // Each shorter constructor hands on to the three-argument one, so paint setup and the
        // click handler exist however the view is inflated or built.
        this(context, null);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Density turns dp into pixels: on a density-3 screen the 2 dp strokes below are 6 px
        // wide.
        float density = getResources().getDisplayMetrics().density;
        mBoxPaint.setColor(Color.parseColor("#FB4846"));
        mBoxPaint.setStrokeWidth(2 * density);
        mTickPaint.setColor(Color.WHITE);
        mTickPaint.setStyle(Paint.Style.STROKE);
        mTickPaint.setStrokeWidth(2 * density);
        // A View holds one OnClickListener, so a caller's later setOnClickListener replaces this
        // toggle rather than adding to it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!mChecked);
            }
        });
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        // Setting the current value again returns here, so the listener fires only on a real
        // change.
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        // The redraw is scheduled before the listener runs, so onDraw sees the new state even if
        // the listener calls setChecked again.
        invalidate();
        if (mListener != null) {
            mListener.onCheckedChanged(this, mChecked);
        }
    }

    /**
     * Only one listener is kept; a new one replaces the old, and null stops notifications.
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener l) {
        mListener = l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred size is 25 dp, and resolveSize lets the parent's spec override it: at
        // density 2 that is 50 px, cut to 40 under an AT_MOST 40 spec or set to whatever an
        // EXACTLY spec says.
        int size = (int) (25 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The box is inset by half the stroke so the stroke stays inside the view: a 6 px stroke
        // gives an inset of 3, drawing from 3 to w-3.
        float half = mBoxPaint.getStrokeWidth() / 2;
        float w = getWidth(), h = getHeight();
        // The box paint is shared, so its style is set on every draw to match the current state.
        mBoxPaint.setStyle(mChecked ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        canvas.drawRect(half, half, w - half, h - half, mBoxPaint);
        if (mChecked) {
            // Tick points are fractions of the view size: on a 100 px square the first stroke runs
            // from (25,50) to (45,70) and the second from (45,70) up to (75,30).
            canvas.drawLine(w * 0.25f, h * 0.5f, w * 0.45f, h * 0.7f, mTickPaint);
            canvas.drawLine(w * 0.45f, h * 0.7f, w * 0.75f, h * 0.3f, mTickPaint);
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }
}
