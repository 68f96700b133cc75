package com.syvitro.beatx.remote.download.error;

/**
 * The Class FileAlreadyExistException.
 */
public class FileAlreadyExistException extends DownloadException {
	
	/** 
	 * The Constant serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Instantiates a new file already exist exception.
	 */
	public FileAlreadyExistException(String msg) {
		// Carries a message only, so getExtra() on this type always returns null.
		super(msg);
	}
	
}
