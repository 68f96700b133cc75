package com.syvitro.beatx.remote.object;

/**
 * An app update: version code and name, the APK link and the message shown.
 */
public class SoftwareUpdateObject {
    private int versionCode;
    private String versionName;
    private String link;
    private String message;

    public SoftwareUpdateObject(int versionCode, String versionName, String link, String message) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.link = link;
        this.message = message;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getLink() {
        return link;
    }

    public String getMessage() {
        return message;
    }
}
