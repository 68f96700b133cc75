/*
 * Gson holder for a JSON reply whose "msg" string and "err" integer are read through getMessage
 * and getError.
 */
package com.syvitro.beatx.remote.object;

import com.google.gson.annotations.SerializedName;

public class TrackingLog {
	@SerializedName("msg")
	String msg;
	@SerializedName("err")
	int err;
	
	public String getMessage(){
		return msg;
	}
	
	public void setMessage(String msg){
		this.msg = msg;
	}
	
	public int getError(){
		return err;
	}
	
	public void setError(int err){
		this.err = err;
	}
}
