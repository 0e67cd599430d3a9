/*
 * Shows a full-width, wrap-height text banner at the top of the activity's window, using a
 * PopupWindow anchored to the decor view. dismiss hides it again.
 */
package com.velvirix.uapp.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvirix.uapp.R;

/** Banner at the top of the screen telling why storage permission is requested. */
public class MyCustomPopup {
    private final Activity activity;
    /**
     * Null until showPopupWindow runs; dismiss checks for this, so calling dismiss first does
     * nothing.
     */
    private PopupWindow popup;

    public MyCustomPopup(Activity activity) {
        this.activity = activity;
    }

    public void showPopupWindow() {
        TextView tv = new TextView(activity);
        tv.setText("存储权限使用说明：\n用于导入题库，保存下载的题目和音频文件");
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundColor(activity.getResources().getColor(R.color.blue));
        tv.setPadding(40, 40, 40, 40);
        popup = new PopupWindow(tv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }
}
