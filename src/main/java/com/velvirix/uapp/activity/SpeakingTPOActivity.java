package com.velvirix.uapp.activity;

import android.os.Bundle;

/** Speaking practice screen: lists the questions it is started with. */
public class SpeakingTPOActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showQuestions("口语练习");
    }
}
