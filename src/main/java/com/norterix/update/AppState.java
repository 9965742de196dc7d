package com.norterix.update;

/**
 * Version information from the launch call ("AppVer"): what UpdateManager shows in the update
 * dialog.
 */
public class AppState {
    private String url;
    private String version;
    private String info;
    private boolean forceUpdate;
    private String title;
    private String updatedPercentage;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDownloadUrl() {
        return url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * The update notes; '$' marks a line break.
     */
    public String getDescription() {
        return info;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public boolean isForce() {
        return forceUpdate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleText() {
        return title == null ? "" : title;
    }

    public void setUpdatedPercentage(String updatedPercentage) {
        this.updatedPercentage = updatedPercentage;
    }

    /**
     * The share of users already updated, shown highlighted in front of the title.
     */
    public String getTitleHighlight() {
        return updatedPercentage == null ? "" : updatedPercentage;
    }
}
