/*
 * Shows the given text as a short toast in the given context.
 */
package com.velvirix.uapp.uo;

import android.content.Context;
import android.widget.Toast;

/** Short toasts. */
public class ToastUtils {
    public static void showNOrmalToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
