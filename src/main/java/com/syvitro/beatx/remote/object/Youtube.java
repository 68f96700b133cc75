/*
 * Gson holder for a JSON object with two boolean flags, a safe_search string and a nested object
 * that Gson builds as a SearchYoutube.
 */
package com.syvitro.beatx.remote.object;

import com.google.gson.annotations.SerializedName;

public class Youtube {

	@SerializedName("enable")
	private boolean enable;

	@SerializedName("player")
	private boolean player;

	@SerializedName("safe_search")
	private String safe_search;

	public SearchYoutube getSearchYoutube() {
		return searchYoutube;
	}

	public void setSearchYoutube(SearchYoutube searchYoutube) {
		this.searchYoutube = searchYoutube;
	}

	/**
	 * Stays null when the "searchYoutube" key is missing, so callers of getSearchYoutube must
	 * allow for null.
	 */
	@SerializedName("searchYoutube")
	private SearchYoutube searchYoutube;

	public String getSafe_search() {
		return safe_search;
	}

	public void setSafe_search(String safe_search) {
		this.safe_search = safe_search;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public boolean isPlayer() {
		return player;
	}

	public void setPlayer(boolean player) {
		this.player = player;
	}
}
