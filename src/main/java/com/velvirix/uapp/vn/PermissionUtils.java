/*
 * Wraps PermissionUtil so that a grant runs the given callback, while a refusal only shows a fixed
 * toast with no retry.
 */
package com.velvirix.uapp.vn;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/** Runs a callback once the permissions are held. */
public class PermissionUtils {
    /** Called when the permissions are held. */
    public interface PermissionRequestSuccessCallBack {
        void onHasPermission();
    }

    /**
     * context must be an Activity because it is cast for the request. The callback can run before
     * this method returns when every permission is already held.
     */
    public static void checkAndRequestMorePermissions(final Context context, String[] perms, int requestCode, final PermissionRequestSuccessCallBack callBack) {
        PermissionUtil.requestPermissionForActivity((Activity) context, new PermissionUtil.IPermissionListener() {
            @Override
            public void permissionGranted() { callBack.onHasPermission(); }

            @Override
            public void permissionDenied() { Toast.makeText(context, "请设置存储权限", Toast.LENGTH_SHORT).show(); }
        }, "请设置存储权限", perms);
    }
}
