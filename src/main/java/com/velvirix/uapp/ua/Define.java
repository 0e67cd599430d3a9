/*
 * Server endpoints and local storage folders. The URL fields are built from SERVER once, when the
 * class loads, so changing SERVER later leaves them unchanged. Paths sit under the app's private
 * files folder and need AppContext to have started.
 */
package com.velvirix.uapp.ua;

import com.velvirix.uapp.hdown.AppContext;

/** Server addresses and local folders. */
public class Define {
    public static String SERVER = "http://127.0.0.1:8765/";
    public static String ADD_RECORDURL = SERVER + "record/add";
    public static String LOGIN_URL = SERVER + "user/login";
    public static String DOWNLOAD_URL = SERVER + "download/";

    public static String getPathBase() { return AppContext.getContextObject().getFilesDir() + "/uapp/"; }
    public static String getBaseTpoSpeakFilePath() { return getPathBase() + "speak/"; }
    public static String getTeachingDetailJson() { return getPathBase() + "teaching/json/"; }
    public static String getTeachingDetailMp3() { return getPathBase() + "teaching/mp3/"; }
    public static String getWordRadioMp3() { return getPathBase() + "word/"; }
}
