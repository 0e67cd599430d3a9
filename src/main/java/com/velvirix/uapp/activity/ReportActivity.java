/*
 * Shows the reading and listening scores passed in the intent as two lines of text.
 */
package com.velvirix.uapp.activity;

import android.os.Bundle;
import android.widget.TextView;

/** Score report of the current set. */
public class ReportActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv = new TextView(this);
        tv.setPadding(32, 32, 32, 32);
        tv.setTextSize(18);
        // A missing extra shows 0 for that score.
        tv.setText("Reading: " + getIntent().getIntExtra("readingScore", 0)
                + "\nListening: " + getIntent().getIntExtra("listeningScore", 0));
        setContentView(tv);
    }
}
