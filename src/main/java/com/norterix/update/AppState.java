package com.norterix.update;

/**
 * The app update that the launch call offers (its AppVer object: Url, Version, Info, ForceUpdate,
 * Title, UpdatedPercentage), shown by UpdateManager.
 */
public class AppState {

    private String url;
    private String version;
    private String info;
    private boolean forceUpdate;
    private String title;
    private String updatedPercentage;

    /** Where the new APK is downloaded from. */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /** What is new; '$' separates lines. */
    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The share of users already updated, highlighted in front of the title. */
    public String getUpdatedPercentage() {
        return updatedPercentage;
    }

    public void setUpdatedPercentage(String updatedPercentage) {
        this.updatedPercentage = updatedPercentage;
    }
}
