/*
 * Holds one shared manager that keeps the application context, the CouchBase manager, the
 * TotalDataManager instance and a set of Rx subscriptions. getInstance creates it on first use,
 * and onDestroy clears the subscriptions and drops the shared instance so that the next
 * getInstance builds a new one.
 */
package com.syvitro.beatx.remote.dataMng;

import android.content.Context;

import com.syvitro.beatx.remote.dataMng.couchbase.CouchBaseManager;

import io.reactivex.disposables.CompositeDisposable;

public class AutoHandlerDataFromServerManager
{
	private final String TAG = AutoHandlerDataFromServerManager.class.getSimpleName();
	private final int TYPE_DELETE = 16;
	private final int TYPE_INSERT = 17;
	private final int TIME_INIT = 0;
	private final int TIME_DELAY_NORMAL = 5;//5p
	private final int TIME_DELAY_TIME_OUT = 2;//2p
	private final int TIME_DELAY_REFRESH = 30;//30p
	private final int TIME_LOOP = 5;//5m
	private final int MAX_SONG_DELETE = 50;//50 bai hat neu dem dc nhu vay
	private final int MAX_SONG_YOUTUBE = 50;//50 bai hat neu dem dc nhu vay
	private Context mContext;
	private TotalDataManager mTotalDataManager;
	private CouchBaseManager mCouchBaseManager;
	private static volatile AutoHandlerDataFromServerManager mAutoHandlerDataFromServerManager;
	private final CompositeDisposable disposables = new CompositeDisposable();
	public AutoHandlerDataFromServerManager(Context context, CouchBaseManager couchBaseManager)
	{
		mContext = context;
		mCouchBaseManager = couchBaseManager;
		mTotalDataManager = TotalDataManager.getInstance();
		
		initYoutube();
	}
	
	/**
	 * Double-checked locking on the volatile field. The arguments are used only by the call that
	 * creates the instance; later calls return the existing one and ignore them.
	 */
	public static AutoHandlerDataFromServerManager getInstance(Context context, CouchBaseManager couchBaseManager)
	{
		if (mAutoHandlerDataFromServerManager == null)
		{
			synchronized (AutoHandlerDataFromServerManager.class)
			{
				if (mAutoHandlerDataFromServerManager == null)
				{
					mAutoHandlerDataFromServerManager = new AutoHandlerDataFromServerManager(context, couchBaseManager);
				}
			}
		}
		return mAutoHandlerDataFromServerManager;
	}
	
	/**
	 * clear() disposes every held subscription but leaves the container usable. Nulling the static
	 * field lets a later getInstance construct a fresh manager with new arguments.
	 */
	public void onDestroy()
	{
		if (disposables != null)
		{
			disposables.clear();
		}
		if (mAutoHandlerDataFromServerManager != null)
		{
			mAutoHandlerDataFromServerManager = null;
		}
	}
	
	private void initYoutube()
	{
	}
}
