/*
 * Keeps one socket client connection from an activity to the gateway and sends text commands
 * through it. It works like the service-side manager but uses port 1989 and sends on the caller's
 * thread. When not connected it asks the activity to show a toast instead. Each start tears down
 * the previous client first.
 */
package com.syvitro.beatx.remote.dataMng;

import android.os.Handler;

import com.syrevio.socket.client.SyrevioClient;
import com.syrevio.socket.constants.ISyrevioSocketConstant;
import com.syrevio.socket.hanetinterface.ISyrevioMessageListener;
import com.syvitro.beatx.remote.DBFragmentActivity;
import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.syvitro.theme.utils.ApplicationUtils;
import com.syvitro.theme.utils.DBLog;
import com.syvitro.theme.utils.StringUtils;

public class ClientConnectManager implements ISyrevioSocketConstant, ISyrevioConstants
{
	public static final String TAG = ClientConnectManager.class.getSimpleName();
	private static final int TIME_DELAY_RECONNECT = 1000;
	private DBFragmentActivity mContext;
	private SyrevioClient mSyrevioClient;
	private Handler mRemoteHandler;

	public ClientConnectManager(DBFragmentActivity context)
	{
		mContext = context;
		// The no-argument Handler binds to the constructing thread's looper; delayed reconnects
		// run on that thread.
		mRemoteHandler = new Handler();
	}

	/**
	 * Tears down any earlier client first. An empty gateway IP leaves the manager disconnected,
	 * with mSyrevioClient null.
	 */
	private void startRemote(ISyrevioMessageListener iSyrevioMessageListener)
	{
		stopRemote();
		String ipServer = ApplicationUtils.getIpGateway(mContext);
		if (StringUtils.isEmptyString(ipServer))
		{
			return;
		}
		try
		{
			mSyrevioClient = new SyrevioClient(ipServer, 1989, mContext);
			mSyrevioClient.setSyrevioMessageListener(iSyrevioMessageListener);
			mSyrevioClient.start();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Cancels queued starts via stopRemote before posting, so only the most recent request
	 * connects, one second later.
	 */
	public void startRemoteWithDelay(final ISyrevioMessageListener iSyrevioMessageListener)
	{
		stopRemote();
		mRemoteHandler.postDelayed(new Runnable()
		{
			public void run()
			{
				startRemote(iSyrevioMessageListener);
			}
		}, TIME_DELAY_RECONNECT);
	}

	public void startConnect(ISyrevioMessageListener iSyrevioMessageListener)
	{
		startRemote(iSyrevioMessageListener);
	}

	public boolean isConnect()
	{
		return mSyrevioClient != null && mSyrevioClient.getStatus() == 1;
	}

	/**
	 * Sends "control:data" synchronously on the calling thread. It returns true only when the
	 * client reports status 1 and sendMessage throws nothing. A failure to send is printed and
	 * reported as false.
	 */
	public synchronized boolean sendCommand(final int control, final String data)
	{
		try
		{
			if (isConnect())
			{
				String message = "" + control + ":" + data;
				DBLog.d(TAG, "===>sendCommand message=" + message);
				mSyrevioClient.sendMessage(message);
				return true;
			}
			else
			{
				mContext.showToastWithRunnable(R.string.info_request_connection);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Converts the number to text: control 3 with data 42 sends "3:42".
	 */
	public synchronized boolean sendCommand(final int control, final int data)
	{
		return sendCommand(control, String.valueOf(data));
	}

	/**
	 * Uses "1" as placeholder data, so control 9 sends "9:1".
	 */
	public synchronized boolean sendCommandNoNeedData(final int control)
	{
		return sendCommand(control, String.valueOf(1));
	}

	/**
	 * Not synchronized, unlike sendCommand. It detaches the listener before stopping, nulls the
	 * client so isConnect returns false, and cancels pending delayed starts.
	 */
	public void stopRemote()
	{
		try
		{
			if (mSyrevioClient != null)
			{
				mSyrevioClient.setSyrevioMessageListener(null);
				mSyrevioClient.stop();
				mSyrevioClient = null;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		mRemoteHandler.removeCallbacksAndMessages(null);
	}
}
