/*
 * Checks each permission in turn. If any is missing, it requests the whole array and keeps the
 * listener in a static slot until the activity forwards the result; if all are held, the listener
 * is told at once, before the method returns. Only one request can be pending, so a new request
 * replaces the earlier listener.
 */
package com.velvirix.uapp.vn;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Process;

import com.velvirix.uapp.ui.Constants;

/** Runtime permission requests; the answer reaches the listener through BaseActivity. */
public class PermissionUtil {
    public static String[] scan_permissions = Constants.PERMISSIONS_STORAGE;
    public static String[] scan_permissions2 = {Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final int REQUEST_CODE = 1;
    private static IPermissionListener pending;

    /** Told whether the permissions were granted. */
    public interface IPermissionListener {
        void permissionGranted();
        void permissionDenied();
    }

    public static void requestPermissionForActivity(Activity activity, IPermissionListener listener, String hint, String[] perms) {
        for (String p : perms) {
            // A single missing permission is enough to request the full array, and the loop stops
            // there.
            if (activity.checkPermission(p, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                pending = listener;
                activity.requestPermissions(perms, REQUEST_CODE);
                return;
            }
        }
        listener.permissionGranted();
    }

    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        IPermissionListener l = pending;
        // The slot is cleared before the callback runs, so a repeated or late result with nothing
        // pending is ignored. The request code is not compared.
        if (l == null) return;
        pending = null;
        // An empty result array counts as denied, and one refusal among several permissions denies
        // them all.
        boolean granted = grantResults.length > 0;
        for (int r : grantResults) granted &= r == PackageManager.PERMISSION_GRANTED;
        if (granted) l.permissionGranted(); else l.permissionDenied();
    }
}
