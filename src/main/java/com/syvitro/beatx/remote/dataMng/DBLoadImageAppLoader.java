/*
 * Image downloader for Universal Image Loader. Both network streams and other-source streams come
 * straight from BaseImageDownloader, so only the library's built-in handling applies.
 */
package com.syvitro.beatx.remote.dataMng;

import android.content.Context;

import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Class to load banner and other image from network or get data from sdcard
 */
public class DBLoadImageAppLoader extends BaseImageDownloader implements ISyrevioConstants
{
	private static final String TAG = "DBLoadImageAppLoader";

	public DBLoadImageAppLoader(Context context)
	{
		super(context);
	}

	/**
	 * The timeouts go to the base downloader, which takes them in milliseconds.
	 */
	public DBLoadImageAppLoader(Context context, int connectTimeout, int readTimeout)
	{
		super(context, connectTimeout, readTimeout);
	}

	@Override
	protected InputStream getStreamFromNetwork(String imageUri, Object extra)
			throws IOException
	{
		// Returns the base class stream unchanged.
		return super.getStreamFromNetwork(imageUri, extra);
	}

	@Override
	protected InputStream getStreamFromOtherSource(String imageUri, Object extra)
			throws IOException
	{
		return super.getStreamFromOtherSource(imageUri, extra);
	}

}
