/*
 * Holds one listening part's title, audio reference and script text. Being Serializable, it can be
 * put into Intent extras or a Bundle to pass between screens.
 */
package com.velvirix.uapp.pu;

import java.io.Serializable;

/** A listening part's topic: title, audio file and script. */
public class ListeningTopic implements Serializable {
    private String title, partMp3, partScript;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getPartMp3() { return partMp3; }
    public void setPartMp3(String partMp3) { this.partMp3 = partMp3; }
    public String getPartScript() { return partScript; }
    public void setPartScript(String partScript) { this.partScript = partScript; }
}
