/*
 * Data for one set tile. TPOGridViewAdapter appends fileName to the download address and treats
 * status 0 as downloadable. It sets status 1 once the set is installed, shows progress as a
 * percent while this tile downloads, and stores id as the set number.
 */
package com.velvirix.uapp.uo;

/** One set tile of the TPO grid; status 1 = downloaded, 0 = to download. */
public class TPOGridItem {
    private int id;
    private String title;
    private int iconId;
    private String fileName;
    private int status;
    private int progress;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getIconId() { return iconId; }
    public void setIconId(int iconId) { this.iconId = iconId; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
}
