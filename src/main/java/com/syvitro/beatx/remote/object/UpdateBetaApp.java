/*
 * Gson holder for a JSON object whose "link" and "version" keys land in linkBoxPlayx and
 * versionBoxPlayx. The accessors follow the field names, not the keys.
 */
package com.syvitro.beatx.remote.object;

import com.google.gson.annotations.SerializedName;

public class UpdateBetaApp {
	public String getLinkBoxPlayx() {
		return linkBoxPlayx;
	}

	public void setLinkBoxPlayx(String linkBoxPlayx) {
		this.linkBoxPlayx = linkBoxPlayx;
	}

	public String getVersionBoxPlayx() {
		return versionBoxPlayx;
	}

	public void setVersionBoxPlayx(String versionBoxPlayx) {
		this.versionBoxPlayx = versionBoxPlayx;
	}

	@SerializedName("link")
	String linkBoxPlayx;
	
	@SerializedName("version")
	String versionBoxPlayx;
}
