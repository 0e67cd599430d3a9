/*
 * Application subclass that stores itself in a static field at start, so code without a Context,
 * such as Define's path helpers, can reach one. It also initialises StyledDialog. Two static
 * helpers check connectivity and colour the status bar.
 */
package com.velvirix.uapp.hdown;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Window;
import android.view.WindowManager;

import com.hss01248.dialog.StyledDialog;

/** The application; keeps its context for helpers. */
public class AppContext extends Application {
    /**
     * Null until onCreate runs, so getContextObject returns null before then.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        StyledDialog.init(this);
    }

    public static Context getContextObject() { return context; }

    public static boolean isNetworkConnected(Context c) {
        NetworkInfo ni = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    /** Colours the status bar with the colour resource. */
    public static void setTranslucentStatus(Activity activity, int colorRes) {
        Window w = activity.getWindow();
        // The flag lets the window draw the status bar background; without it, setStatusBarColor
        // has no visible effect.
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(activity.getResources().getColor(colorRes));
    }
}
