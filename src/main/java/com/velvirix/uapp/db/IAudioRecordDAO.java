/*
 * Reads and updates speaking recordings by set and part, and changes their status.
 */
package com.velvirix.uapp.db;

import com.velvirix.uapp.vk.RecordDetail;

import java.util.List;

/** Speaking recordings (table audio_record). */
public interface IAudioRecordDAO {
    int getCountWithStatus(int tpoNum, int partNum);

    List<RecordDetail> getRecordDetailListByStatus(int status, int tpoNum, int partNum);

    void updateRecordDetail(RecordDetail recordDetail);
}
