// A small stand-in for the com.hss01248.dialog library, written for this project (no registry serves it).
package com.hss01248.dialog.interfaces;

/** Button callbacks of a two-button dialog. */
public abstract class MyDialogListener {
    public abstract void onFirst();

    public abstract void onSecond();
}
