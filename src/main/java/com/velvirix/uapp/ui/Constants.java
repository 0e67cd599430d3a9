/*
 * Shared arrays: the storage permissions requested together, and the listening topic-type names
 * looked up by topicType, so topicType 3 reads index 2.
 */
package com.velvirix.uapp.ui;

import android.Manifest;

/** Shared constants. */
public class Constants {
    public static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /** Listening topic-type names, index = topicType - 1. */
    public static String[] TOPICTYPE = {"学生与职员对话", "艺术类讲座", "生命科学讲座", "师生对话", "自然科学讲座", "社会科学讲座"};
}
