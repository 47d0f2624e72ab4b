// Stand-in for com.andrognito.pinlockview (PinLockView library, not served): one dot per PIN digit,
// filled for each digit typed.
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The library's IndicatorDots is a LinearLayout that adds one child view per dot and offers more
 * indicator types. This stub draws every dot itself on one canvas and keeps only the fixed type.
 */
public class IndicatorDots extends View {
    public @interface IndicatorType {
        int FIXED = 0;
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dot;
    private int pinLength = 4;
    private int filled;

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        dot = 16 * getResources().getDisplayMetrics().density;
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(dot / 8);
    }

    /** Only the fixed kind (a dot for every digit of the PIN) is drawn. */
    public void setIndicatorType(int type) {
    }

    void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        requestLayout();
        invalidate();
    }

    void setFilled(int filled) {
        this.filled = filled;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension((int) (dot * (2 * pinLength - 1)), (int) (dot * 1.5f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < pinLength; i++) {
            paint.setStyle(i < filled ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(dot * (2 * i + 0.5f), dot * 0.75f, dot / 2 - paint.getStrokeWidth(), paint);
        }
    }
}
