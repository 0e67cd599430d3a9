/*
 * Turns a listening question's detail JSON into a ListeningQuestionDetail, using a new Gson on
 * each call.
 */
package com.velvirix.uapp.uy;

import com.google.gson.Gson;
import com.velvirix.uapp.bn.ListeningQuestionDetail;

/** Parses a listening question's detail JSON. */
public class ListeningJsonUtil {
    public ListeningQuestionDetail parserJson(String json) {
        return new Gson().fromJson(json, ListeningQuestionDetail.class);
    }
}
