package com.syvitro.beatx.remote.dataMng.couchbase;

import android.content.Context;

import com.couchbase.lite.android.AndroidContext;
import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.syvitro.theme.utils.StringUtils;

import java.io.File;

/**
 * AndroidContext that stores its files in the "datas" folder under a custom root path when that folder exists.
 */
public class SyrevioContext extends AndroidContext implements ISyrevioConstants {
	private String mRootPath;
	
	public SyrevioContext(Context context, String rootPath) {
		super(context);
		this.mRootPath = rootPath;
	}
	
	/**
	 * Override here to return your own files path
	 */
	@Override
	public File getFilesDir() {
		// Falls back to the default app files folder when the root is empty or "datas" is missing
		// or is a file. The folder is never created here.
		if (!(StringUtils.isEmptyString(mRootPath))) {
			File myFileDir = new File(mRootPath, "datas");
			if ((myFileDir.exists()) && (myFileDir.isDirectory())) {
				return myFileDir;
			}
		}
		return super.getFilesDir();
	}
}
