package com.velvirix.uapp.vk;

import com.google.gson.Gson;

/** Parses a reading question's detail JSON. */
public class ReadingJsonUtil {
    public ReadingQuestionDetail parserJson(String json) {
        return new Gson().fromJson(json, ReadingQuestionDetail.class);
    }
}
