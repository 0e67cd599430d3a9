package com.velvirix.uapp.activity;

import android.os.Bundle;

/** Listening practice screen: lists the questions it is started with. */
public class ListeningTPOActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showQuestions("听力练习");
    }
}
