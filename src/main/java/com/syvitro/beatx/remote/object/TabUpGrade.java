/*
 * Gson holder for a JSON object with "version_code" and "link" strings. Each stays null when its
 * key is missing, and the version is kept as text.
 */
package com.syvitro.beatx.remote.object;

import com.google.gson.annotations.SerializedName;

public class TabUpGrade {

	@SerializedName("version_code")
	String version_code;

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getVersion_code() {
		return version_code;
	}

	public void setVersion_code(String version_code) {
		this.version_code = version_code;
	}

	@SerializedName("link")
	String link;

}
