package com.velvirix.uapp.ap;

import android.os.Bundle;

import com.velvirix.uapp.activity.BaseActivity;

/** Reading practice screen: lists the passage and questions it is started with. */
public class ReadingTPOActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showQuestions("阅读练习");
    }
}
