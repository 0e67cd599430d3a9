/*
 * Fills the whole content area with a ReadingQuestionToPracticeFrame.
 */
package com.velvirix.uapp.vk;

import android.os.Bundle;

import com.velvirix.uapp.activity.BaseActivity;

/** Hosts the reading question-type practice page. */
public class ReadingQuestionPracticeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on a first start. After recreation the fragment manager
        // restores the existing one, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new ReadingQuestionToPracticeFrame()).commit();
        }
    }
}
