package com.zalsafen.cattools.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view whose height always follows the width spec; whatever height spec the parent passes is
 * ignored.
 */
public final class SquareImageView extends AppCompatImageView {
   public SquareImageView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   // Uses the width spec for both dimensions so the view stays square.
   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, widthMeasureSpec);
   }
}
