package com.syvitro.beatx.remote.download.error;

/**
 * The Class NoMemoryException.
 */
public class NoMemoryException extends DownloadException {
	
	/** 
	 * The Constant serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Instantiates a new no memory exception.
	 */
	public NoMemoryException(String msg) {
		// Message only; the extra value stays null for this subtype.
		super(msg);
	}
	
}
