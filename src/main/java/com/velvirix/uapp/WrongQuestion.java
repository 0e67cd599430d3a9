/*
 * Holds one row of the wrong-question book, keyed by set number, module, part and question number,
 * plus a status. IUserRecordDAO returns it, filtering by status and a deleted flag.
 */
package com.velvirix.uapp;

import java.io.Serializable;

/** A question recorded in the wrong-question book (table user_record). */
public class WrongQuestion implements Serializable {
    private int tponumber, partNum, questionNum, status;
    private String moudle;

    public int getTponumber() { return tponumber; }
    public void setTponumber(int tponumber) { this.tponumber = tponumber; }
    public String getMoudle() { return moudle; }
    public void setMoudle(String moudle) { this.moudle = moudle; }
    public int getPartNum() { return partNum; }
    public void setPartNum(int partNum) { this.partNum = partNum; }
    public int getQuestionNum() { return questionNum; }
    public void setQuestionNum(int questionNum) { this.questionNum = questionNum; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
}
