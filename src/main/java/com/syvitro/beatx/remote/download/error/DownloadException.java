package com.syvitro.beatx.remote.download.error;

/**
 * The Class DownloadException.
 */
public class DownloadException extends Exception {
	
	/** 
	 * The Constant serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;
	
	/** 
	 * The m extra.
	 */
	private String mExtra;

	/**
	 * Instantiates a new download exception.
	 *
	 * @param msg the msg
	 */
	public DownloadException(String msg) {
		super(msg);
	}

	/**
	 * Instantiates a new download exception.
	 *
	 * @param msg the msg
	 * @param extra the extra
	 */
	public DownloadException(String msg, String extra) {
		super(msg);
		mExtra = extra;
	}
	
	/**
	 * Gets the extra.
	 *
	 * @return the extra
	 */
	public String getExtra() {
		// Null when the single-argument constructor was used; the subclasses here never set it.
		return mExtra;
	}

}
