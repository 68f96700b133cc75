/*
 * Gson holder for a JSON object whose "companies" value is kept as a single string.
 */
package com.syvitro.beatx.remote.object.rainbow;

import com.google.gson.annotations.SerializedName;

public class SessionRainBow {

	@SerializedName("companies")
	String companies;

	public String getCompanies() {
		return companies;
	}

	public void setCompanies(String companies) {
		this.companies = companies;
	}

}
