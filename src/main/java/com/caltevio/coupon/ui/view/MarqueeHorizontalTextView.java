/*
 * TextView that always reports itself as focused, so a marquee ellipsize effect keeps scrolling
 * even while the view lacks real focus.
 */
package com.caltevio.coupon.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeHorizontalTextView extends AppCompatTextView {
    public MarqueeHorizontalTextView(Context context) {
        super(context);
    }

    public MarqueeHorizontalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeHorizontalTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
