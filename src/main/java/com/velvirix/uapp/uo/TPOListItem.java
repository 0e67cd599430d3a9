/*
 * Row model for the TPO module list. When title is true the row is a module header; otherwise it
 * describes a part, with text for the right-answer ratio, accuracy and status, plus an icon
 * resource id and an int progress. The strings are stored as given, with no formatting or checks
 * here.
 */
package com.velvirix.uapp.uo;

/** One row of the TPO module list: a module header (title) or a part with its results. */
public class TPOListItem {
    private boolean title;
    private String description;
    private String rightProportion;
    private String accuracy;
    private int iconId;
    private int progress;
    private String status;

    public boolean isTitle() { return title; }
    public void setTitle(boolean title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getRightProportion() { return rightProportion; }
    public void setRightProportion(String rightProportion) { this.rightProportion = rightProportion; }
    public String getAccuracy() { return accuracy; }
    public void setAccuracy(String accuracy) { this.accuracy = accuracy; }
    public int getIconId() { return iconId; }
    public void setIconId(int iconId) { this.iconId = iconId; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
}
