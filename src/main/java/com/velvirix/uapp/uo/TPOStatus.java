/*
 * Serializable record of one set's download state with no logic of its own; the '#'-separated file
 * list is kept as one string and is never split here.
 */
package com.velvirix.uapp.uo;

import java.io.Serializable;

/** Download state of one set (table tpo_status); files are '#'-separated names. */
public class TPOStatus implements Serializable {
    private int tponumber;
    private String status, files;

    public int getTponumber() { return tponumber; }
    public void setTponumber(int tponumber) { this.tponumber = tponumber; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getFiles() { return files; }
    public void setFiles(String files) { this.files = files; }
}
