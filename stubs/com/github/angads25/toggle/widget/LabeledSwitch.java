// Stand-in for the com.github.angads25 toggle library (not served to this build).
package com.github.angads25.toggle.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.angads25.toggle.model.ToggleableView;

/**
 * Stand-in: a switch drawn as a rounded track (green when on, grey when off) with a round thumb
 * and an "ON"/"OFF" label. A tap flips it and tells the listener.
 */
public class LabeledSwitch extends ToggleableView {

    /**
     * The colours and the ON/OFF labels are fixed here, and the constructor reads nothing from
     * attrs, unlike the library's LabeledSwitch, which takes its colours, labels and starting
     * state from XML attributes.
     */
    private static final int COLOR_ON = Color.rgb(0x2E, 0x7D, 0x32);
    private static final int COLOR_OFF = Color.rgb(0x9E, 0x9E, 0x9E);

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public LabeledSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * density);
        textPaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setClickable(true);
        setFocusable(true);
    }

    @Override
    public boolean performClick() {
        isOn = !isOn;
        invalidate();
        if (onToggledListener != null) {
            onToggledListener.onSwitched(this, isOn);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = resolveSize((int) (64 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (28 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        track.set(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        float radius = track.height() / 2f;
        trackPaint.setColor(isOn ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(track, radius, radius, trackPaint);

        float thumbRadius = radius * 0.8f;
        float thumbX = isOn ? track.right - radius : track.left + radius;
        canvas.drawCircle(thumbX, track.centerY(), thumbRadius, thumbPaint);

        // The label sits in the free half of the track, away from the thumb.
        float textX = isOn ? track.left + (track.width() - 2 * radius) / 2f
                : track.right - (track.width() - 2 * radius) / 2f;
        float textY = track.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(isOn ? "ON" : "OFF", textX, textY, textPaint);
    }
}
