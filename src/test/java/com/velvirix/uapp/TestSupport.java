package com.velvirix.uapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvirix.uapp.db.DBManager;
import com.velvirix.uapp.db.DBManager2;
import com.velvirix.uapp.ua.CurrentTPO;
import com.velvirix.uapp.ua.Data;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/** Shared test steps: fresh static state, waiting for background work, dialogs and screen text. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Closes the singletons' databases (each test has its own files) and clears the current set. */
    public static void reset() {
        DBManager.getInstance().closeDB();
        DBManager2.getInstance().closeDB();
        CurrentTPO.getInstance().reset();
        CurrentTPO.getInstance().currentTpoNum = 1;
        Data.getInstance().getUserBean().setTokenId(null);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SQLiteDatabase bankDb() {
        return DBManager.getInstance().getSqlDB(app());
    }

    public static SQLiteDatabase userDb() {
        return DBManager2.getInstance().getSqlDB(app());
    }

    /** Inserts a row given as column, value pairs. */
    public static void insert(SQLiteDatabase db, String table, Object... pairs) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) v.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        db.insert(table, null, v);
    }

    public static void grantStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The user allows the activity's last permission request (storage). */
    public static void grantRequested(Activity a) {
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        grantStorage();
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while background tasks finish, until the condition holds (10 s at most). */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep();
        }
        return false;
    }

    /** Lets started AsyncTasks and their onPostExecute run. */
    public static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Presses a button (AlertDialog.BUTTON_POSITIVE = first, BUTTON_NEGATIVE = second) of the newest dialog. */
    public static void press(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text a view shows, its children's joined by " | ". */
    public static String text(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(text(((ViewGroup) v).getChildAt(i))).append(" | ");
            }
        }
        return b.toString();
    }
}
