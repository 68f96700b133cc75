/*
 * Gson model that parses the cdnlink and err strings, a domain, and nested TabUpGrade and
 * SettingDownload objects; every field has a plain getter and setter and stays null when its key
 * is absent.
 */
package com.syvitro.beatx.remote.object;

import com.google.gson.annotations.SerializedName;

public class PreLink {
    @SerializedName("cdnlink")
    String cdnlink;
    @SerializedName("err")
    String err;
    /**
     * Filled from the smartlist_domain key, not a key named domain, so getDomain returns that
     * value.
     */
    @SerializedName("smartlist_domain")
    String domain;
    @SerializedName("tab_upgrade")
    TabUpGrade tabUpGrade;

    /**
     * Parsed from the download key into the SettingDownload model.
     */
    @SerializedName("download")
    SettingDownload settingDownload;

    public String getCdnlink() {
        return cdnlink;
    }

    public void setCdnlink(String cdnlink) {
        this.cdnlink = cdnlink;
    }

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public TabUpGrade getTabUpGrade() {
        return tabUpGrade;
    }

    public void setTabUpGrade(TabUpGrade tabUpGrade) {
        this.tabUpGrade = tabUpGrade;
    }

    public SettingDownload getSettingDownload() {
        return settingDownload;
    }

    public void setSettingDownload(SettingDownload settingDownload) {
        this.settingDownload = settingDownload;
    }
}
