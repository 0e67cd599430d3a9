/*
 * Bare serializable data holder for one listening part, with no logic of its own.
 */
package com.velvirix.uapp.uy;

import java.io.Serializable;

/** A listening part as listed for practice; text and status are filled by the screen. */
public class ListeningPart implements Serializable {
    /**
     * The ints default to 0 and the strings to null. A part read before its setters run therefore
     * reports status 0, topic type 0 and no text or mp3.
     */
    private int tponumber, partNum, topicType, status;
    private String moudle, mp3, text;

    public int getTponumber() { return tponumber; }
    public void setTponumber(int tponumber) { this.tponumber = tponumber; }
    public String getMoudle() { return moudle; }
    public void setMoudle(String moudle) { this.moudle = moudle; }
    public int getPartNum() { return partNum; }
    public void setPartNum(int partNum) { this.partNum = partNum; }
    public int getTopicType() { return topicType; }
    public void setTopicType(int topicType) { this.topicType = topicType; }
    public String getMp3() { return mp3; }
    public void setMp3(String mp3) { this.mp3 = mp3; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
}
