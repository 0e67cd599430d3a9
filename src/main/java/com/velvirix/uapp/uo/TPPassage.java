/*
 * Holds one passage row whose raw detail JSON is parsed on demand, by the two getters below, into
 * either a reading or a listening topic.
 */
package com.velvirix.uapp.uo;

import com.google.gson.Gson;
import com.velvirix.uapp.pu.ListeningTopic;
import com.velvirix.uapp.vk.ReadingTopic;

import java.io.Serializable;

/** One bank passage (table tpo_passage); detail is the topic JSON. */
public class TPPassage implements Serializable {
    private int pid, tpoNum, partNum;
    private String moudle, detail;

    public int getPid() { return pid; }
    public void setPid(int pid) { this.pid = pid; }
    public int getTpoNum() { return tpoNum; }
    public void setTpoNum(int tpoNum) { this.tpoNum = tpoNum; }
    public String getMoudle() { return moudle; }
    public void setMoudle(String moudle) { this.moudle = moudle; }
    public int getPartNum() { return partNum; }
    public void setPartNum(int partNum) { this.partNum = partNum; }
    public String getDetail() { return detail; }
    public void setDetail(String detail) { this.detail = detail; }

    /**
     * Each call parses detail again and returns a new object, so edits made to a returned topic
     * are not kept in this passage. Gson returns null for a null detail.
     */
    public ReadingTopic getReadingTopic() { return new Gson().fromJson(detail, ReadingTopic.class); }

    public ListeningTopic getListeningTopic() { return new Gson().fromJson(detail, ListeningTopic.class); }
}
