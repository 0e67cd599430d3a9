/*
 * Dialog callbacks for the import prompt: confirm calls setMgoGetTk on the stored fragment with
 * the stored qtype position, and cancel does nothing.
 */
package com.velvirix.uapp.vk;

import com.hss01248.dialog.interfaces.MyDialogListener;

class PracticeDialogListener extends MyDialogListener {
    final ReadingQuestionToPracticeFrame frame;
    final int position;

    PracticeDialogListener(ReadingQuestionToPracticeFrame frame, int position) {
        this.frame = frame;
        this.position = position;
    }

    @Override
    public void onFirst() {
        frame.setMgoGetTk(position);
    }
    @Override
    public void onSecond() {
    }
}
