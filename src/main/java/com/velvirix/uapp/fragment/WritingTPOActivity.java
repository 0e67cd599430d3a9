package com.velvirix.uapp.fragment;

import android.os.Bundle;

import com.velvirix.uapp.activity.BaseActivity;

/** Writing practice screen: lists the tasks it is started with. */
public class WritingTPOActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showQuestions("写作练习");
    }
}
