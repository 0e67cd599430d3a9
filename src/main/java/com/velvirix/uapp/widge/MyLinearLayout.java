package com.velvirix.uapp.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A row container of the practice pages, inflated from layouts. */
public class MyLinearLayout extends LinearLayout {
    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
