/*
 * Bare data holder for one stored recording. It does not check that the file at recordAddress
 * exists, or that status holds any particular value.
 */
package com.velvirix.uapp.vk;

import java.io.Serializable;

/** One speaking recording (table audio_record); status 0 = not uploaded. */
public class RecordDetail implements Serializable {
    /**
     * Unset ints read as 0, so a new instance is a not-uploaded record with id 0 and duration 0
     * until its setters run.
     */
    private int id, tpoNum, partNum, recordDuration, status;
    private String recordAddress;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getTpoNum() { return tpoNum; }
    public void setTpoNum(int tpoNum) { this.tpoNum = tpoNum; }
    public int getPartNum() { return partNum; }
    public void setPartNum(int partNum) { this.partNum = partNum; }
    public int getRecordDuration() { return recordDuration; }
    public void setRecordDuration(int recordDuration) { this.recordDuration = recordDuration; }
    public String getRecordAddress() { return recordAddress; }
    public void setRecordAddress(String recordAddress) { this.recordAddress = recordAddress; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
}
