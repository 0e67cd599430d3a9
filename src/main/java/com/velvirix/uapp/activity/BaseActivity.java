/*
 * Base class for the app's screens. It stores the context, owns a single progress dialog and
 * forwards permission results to PermissionUtil. It can also render the "questionList" intent
 * extra as one scrolling text view. Subclasses call showQuestions from onCreate after
 * super.onCreate, so mContext is set before any of this runs.
 */
package com.velvirix.uapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velvirix.uapp.Question;
import com.velvirix.uapp.R;
import com.velvirix.uapp.lib.CustomProgressBar;
import com.velvirix.uapp.vk.ReadingTopic;
import com.velvirix.uapp.vn.PermissionUtil;

import java.util.List;
import java.util.Objects;

/** Base of the app's screens: context, shared progress dialog, permission results and the practice question list. */
public class BaseActivity extends FragmentActivity {
    protected Context mContext;
    private CustomProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext stays null until onCreate has run.
        mContext = this;
    }

    public void createProgressBar() {
        // Showing a dialog on an activity that is finishing would attach a window to a dying
        // activity, so the call does nothing then.
        if (isFinishing()) {
            return;
        }
        if (progressBar == null) {
            // The dialog is created once and reused, so calling this again while it is shown
            // changes nothing.
            progressBar = new CustomProgressBar(this, R.style.dialog_theme);
        }
        if (!progressBar.isShowing()) {
            progressBar.show();
        }
    }

    public void disMissProgress() {
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code and the grant results are passed on; the permission names are
        // dropped.
        PermissionUtil.onRequestPermissionsResult(requestCode, grantResults);
    }

    /** Shows the heading, the mode and every question of the "questionList" extra with its options. */
    @SuppressWarnings("unchecked")
    protected void showQuestions(String heading) {
        StringBuilder sb = new StringBuilder(heading);
        String mode = getIntent().getStringExtra("mode");
        if (mode != null) {
            sb.append(" (").append(mode).append(')');
        }
        List<Question> list = (List<Question>) getIntent().getSerializableExtra("questionList");
        // Tracks the last printed passage title, so consecutive questions of the same passage
        // share one heading.
        String title = null;
        if (list != null) {
            for (Question q : list) {
                // With topics A, A, B the output is heading A, two questions, heading B, one
                // question. A ReadingTopic with a null title never gets a heading, because title
                // starts as null and Objects.equals(null, null) is true.
                if (q.getTopic() instanceof ReadingTopic && !Objects.equals(((ReadingTopic) q.getTopic()).getTitle(), title)) {
                    title = ((ReadingTopic) q.getTopic()).getTitle();
                    sb.append("\n\n").append(title);
                }
                sb.append("\n\n").append(q.getSeqNum()).append(". ").append(q.getQuestion());
                if (q.getOptions() != null) {
                    for (String option : q.getOptions()) {
                        sb.append('\n').append(option);
                    }
                }
            }
        }
        TextView tv = new TextView(this);
        tv.setPadding(32, 32, 32, 32);
        tv.setText(sb);
        ScrollView sv = new ScrollView(this);
        sv.addView(tv);
        // The view replaces any layout set before, and a missing extra leaves only the heading and
        // the mode.
        setContentView(sv);
    }
}
