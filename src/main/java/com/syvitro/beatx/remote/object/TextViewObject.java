/*
 * Pairs a number stt and a name string with the Android TextView that displays them.
 */
package com.syvitro.beatx.remote.object;

import android.widget.TextView;

public class TextViewObject {
	public TextViewObject(int stt, TextView tvName, String name) {
		this.stt = stt;
		this.tvName = tvName;
		this.name = name;
	}

	private int stt;
	
	private TextView tvName;

	private String name;
	
	public int getStt() {
		return stt;
	}

	public void setStt(int stt) {
		this.stt = stt;
	}

	public TextView getTvName() {
		return tvName;
	}

	public void setTvName(TextView tvName) {
		this.tvName = tvName;
	}

	public String getName() {
		return name;
	}
	/**
	 * Hashes the name string, so equal names give equal results. A null name throws
	 * NullPointerException.
	 */
	public int getNameHashCode() {
		return name.hashCode();
	}

	public void setName(String name) {
		this.name = name;
	}
		
	
}
