/*
 * Keeps one socket client connection to the gateway for the service and sends text commands
 * through it. startConnect connects at once, while startRemoteWithDelay cancels pending work and
 * connects after one second. Each start tears down the previous client, so at most one client is
 * held. The send methods format "control:data" and can push the send onto a background executor.
 */
package com.syvitro.beatx.remote.dataMng;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.syrevio.socket.client.SyrevioClient;
import com.syrevio.socket.constants.ISyrevioSocketConstant;
import com.syrevio.socket.hanetinterface.ISyrevioMessageListener;
import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.syvitro.beatx.remote.service.SyrevioControlService;
import com.syvitro.theme.executor.DBExecutorSupplier;
import com.syvitro.theme.utils.ApplicationUtils;
import com.syvitro.theme.utils.DBLog;
import com.syvitro.theme.utils.StringUtils;

/**
 * Socket client to the gateway on port 1890, owned by SyrevioControlService. A send while
 * disconnected shows a toast and returns false.
 */
public class ClientConnectControlManager implements ISyrevioSocketConstant, ISyrevioConstants
{
	public static final String TAG = ClientConnectControlManager.class.getSimpleName();
	private static final int TIME_DELAY_RECONNECT = 1000;
	private SyrevioControlService mContext;
	private SyrevioClient mSyrevioClient;
	private Handler mRemoteHandler;

	/**
	 * new Handler() binds to the calling thread's looper, so construct this on a thread that has
	 * one, such as the main thread.
	 */
	public ClientConnectControlManager(SyrevioControlService context)
	{
		mContext = context;
		mRemoteHandler = new Handler();
	}

	/**
	 * An empty gateway IP leaves mSyrevioClient null after the stop, so isConnect stays false
	 * until a later start succeeds.
	 */
	private synchronized void startRemote(ISyrevioMessageListener iSyrevioMessageListener)
	{
		stopRemote();
		String ipServer = ApplicationUtils.getIpGateway(mContext);
		if (StringUtils.isEmptyString(ipServer))
		{
			return;
		}
		try
		{
			mSyrevioClient = new SyrevioClient(ipServer, 1890, mContext);
			mSyrevioClient.setSyrevioMessageListener(iSyrevioMessageListener);
			mSyrevioClient.start();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * stopRemote also removes pending callbacks, so repeated calls within the delay leave only the
	 * last scheduled start.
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

	/**
	 * A status of 1 from the client is the only value treated as connected.
	 */
	public boolean isConnect()
	{
		return mSyrevioClient != null && mSyrevioClient.getStatus() == 1;
	}

	public synchronized boolean sendCommand(final int control, final String data)
	{

		try
		{
			if (isConnect())
			{
				// Wire format is control, a colon, then data: control 5 with data "abc" sends
				// "5:abc".
				String message = "" + control + ":" + data;
				DBLog.d(TAG, "===>sendCommand message=" + message);
				mSyrevioClient.sendMessage(message);
				return true;
			}
			else
			{
				// The toast is posted to the main looper because this method is also run on
				// executor threads, where Toast cannot be shown directly.
				new Handler(Looper.getMainLooper()).post(new Runnable()
				{
					public void run()
					{
						Toast.makeText(mContext, mContext.getString(R.string.info_request_connection), Toast.LENGTH_LONG)
								.show();
					}
				});
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns before the send happens, and sendCommand's boolean result is discarded.
	 */
	public synchronized void sendCommandWithThread(final int control, final String data)
	{
		Runnable sendCommand = new Runnable()
		{
			public void run()
			{
				sendCommand(control, data);
			}
		};
		DBExecutorSupplier.getInstance().forLightWeightBackgroundTasks().execute(sendCommand);
	}

	/**
	 * Sends "1" as the data, so control 7 goes out as "7:1" on a background thread.
	 */
	public synchronized void sendCommandNoNeedData(final int control)
	{
		sendCommandWithThread(control, String.valueOf(1));
	}

	/**
	 * The listener is detached before stop so the old client cannot call back into it, and
	 * clearing the handler cancels any delayed start.
	 */
	public synchronized void stopRemote()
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
