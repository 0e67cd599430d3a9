/*
 * Serializable record of one part's completion for a set and module. Status is plain text, and
 * nothing here checks it against the done value or any other value.
 */
package com.velvirix.uapp.vn;

import java.io.Serializable;

/** Completion state of one part (table part_status); "Y" = done. */
public class PartStatus implements Serializable {
    private int tpoNum, partNum;
    private String moudle, status;

    public int getTpoNum() { return tpoNum; }
    public void setTpoNum(int tpoNum) { this.tpoNum = tpoNum; }
    public int getPartNum() { return partNum; }
    public void setPartNum(int partNum) { this.partNum = partNum; }
    public String getMoudle() { return moudle; }
    public void setMoudle(String moudle) { this.moudle = moudle; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
}
