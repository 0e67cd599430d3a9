// A small stand-in for the com.hss01248.dialog library, written for this project (no registry serves it).
package com.hss01248.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Bundle;

import com.hss01248.dialog.interfaces.MyDialogListener;

/** Two-button alert dialogs shown on the app's current activity. */
public class StyledDialog {
    private static Activity current;

    /** Starts tracking the current activity; call once from Application.onCreate. */
    public static void init(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { current = a; }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { current = a; }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) {
                if (current == a) {
                    current = null;
                }
            }
        });
    }

    public static Builder buildIosAlert(CharSequence title, CharSequence msg, MyDialogListener listener) {
        return new Builder(title, msg, listener);
    }

    /** An alert waiting for its button texts. */
    public static class Builder {
        private final CharSequence title, msg;
        private final MyDialogListener listener;
        private CharSequence first, second;

        Builder(CharSequence title, CharSequence msg, MyDialogListener listener) {
            this.title = title;
            this.msg = msg;
            this.listener = listener;
        }

        public Builder setBtnText(CharSequence first, CharSequence second) {
            this.first = first;
            this.second = second;
            return this;
        }

        /** Shows the dialog on the current activity; null when there is none. */
        public AlertDialog show() {
            if (current == null || current.isFinishing()) {
                return null;
            }
            return new AlertDialog.Builder(current).setTitle(title).setMessage(msg)
                    .setPositiveButton(first, (d, w) -> listener.onFirst())
                    .setNegativeButton(second, (d, w) -> listener.onSecond()).show();
        }
    }
}
