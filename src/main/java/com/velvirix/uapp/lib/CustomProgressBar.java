/*
 * Dialog whose content is built in code: a white, padded row holding a spinning ProgressBar and,
 * when a hint is given, a text label after it. The two-argument constructor passes a null hint,
 * which gives a spinner alone.
 */
package com.velvirix.uapp.lib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Modal spinner dialog with an optional hint. */
public class CustomProgressBar extends Dialog {
    public CustomProgressBar(Context context, int theme) {
        this(context, null, theme);
    }

    public CustomProgressBar(Context context, String hint, int theme) {
        super(context, theme);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // These padding values are pixels, not dp, so the box looks smaller on denser screens.
        layout.setPadding(32, 32, 32, 32);
        layout.addView(new ProgressBar(context));
        if (hint != null) {
            TextView tv = new TextView(context);
            tv.setText(hint);
            tv.setPadding(24, 0, 0, 0);
            layout.addView(tv);
        }
        setContentView(layout);
    }
}
