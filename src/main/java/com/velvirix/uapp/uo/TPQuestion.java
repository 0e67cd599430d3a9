/*
 * Holds one question row together with the keys that place it in a passage, a set and a part.
 * ParserTPO copies the type fields and the question number onto the parsed question, and keeps
 * detail only as the text it parses.
 */
package com.velvirix.uapp.uo;

import java.io.Serializable;

/** One bank question (table tpo_question); detail is the question JSON. */
public class TPQuestion implements Serializable {
    /**
     * qType is an int here, while ParserTPO's fill stores it as text, so 3 becomes "3".
     */
    private int qid, pid, tpoNum, partNum, questionNum, qType;
    private String moudle, type, detail;

    public int getQid() { return qid; }
    public void setQid(int qid) { this.qid = qid; }
    public int getPid() { return pid; }
    public void setPid(int pid) { this.pid = pid; }
    public int getTpoNum() { return tpoNum; }
    public void setTpoNum(int tpoNum) { this.tpoNum = tpoNum; }
    public String getMoudle() { return moudle; }
    public void setMoudle(String moudle) { this.moudle = moudle; }
    public int getPartNum() { return partNum; }
    public void setPartNum(int partNum) { this.partNum = partNum; }
    public int getQuestionNum() { return questionNum; }
    public void setQuestionNum(int questionNum) { this.questionNum = questionNum; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    /**
     * These accessors keep the lower-case q of the field name.
     */
    public int getqType() { return qType; }
    public void setqType(int qType) { this.qType = qType; }
    public String getDetail() { return detail; }
    public void setDetail(String detail) { this.detail = detail; }
}
