// Stand-in for com.andrognito.pinlockview (PinLockView library, not served): a keypad of digits 0-9
// and a delete key that types a PIN of the set length, shows it on the attached dots and tells the
// listener.
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The library's PinLockView is a RecyclerView whose keypad comes from an adapter, with an image
 * for the delete key. This stub is a LinearLayout of Buttons whose texts are the digits and DEL,
 * which is what lets tests find keys by their text.
 */
public class PinLockView extends LinearLayout {
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "DEL"};
    private final StringBuilder pin = new StringBuilder();
    private int pinLength = 4;
    private IndicatorDots dots;
    private PinLockListener listener;

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int col = 0; col < 3; col++) {
                final String key = KEYS[row * 3 + col];
                Button button = new Button(context);
                button.setText(key);
                button.setBackgroundColor(Color.TRANSPARENT);
                button.setTextSize(24);
                button.setVisibility(key.isEmpty() ? INVISIBLE : VISIBLE);
                button.setOnClickListener(v -> onKey(key));
                line.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void onKey(String key) {
        if (key.equals("DEL")) {
            if (pin.length() == 0) return;
            pin.setLength(pin.length() - 1);
        } else if (pin.length() < pinLength) {
            pin.append(key);
        } else {
            return;
        }
        if (dots != null) dots.setFilled(pin.length());
        if (listener == null) return;
        if (pin.length() == 0) {
            listener.onEmpty();
        } else if (pin.length() == pinLength) {
            listener.onComplete(pin.toString());
        } else {
            listener.onPinChange(pin.length(), pin.toString());
        }
    }

    public void attachIndicatorDots(IndicatorDots indicatorDots) {
        dots = indicatorDots;
        dots.setPinLength(pinLength);
    }

    public void setPinLockListener(PinLockListener pinLockListener) {
        listener = pinLockListener;
    }

    public void setPinLength(int length) {
        pinLength = length;
        if (dots != null) dots.setPinLength(length);
    }

    public void setTextColor(int color) {
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout line = (LinearLayout) getChildAt(i);
            for (int j = 0; j < line.getChildCount(); j++) ((Button) line.getChildAt(j)).setTextColor(color);
        }
    }

    public void resetPinLockView() {
        pin.setLength(0);
        if (dots != null) dots.setFilled(0);
    }
}
