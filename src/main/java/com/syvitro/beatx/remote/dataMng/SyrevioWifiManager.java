/*
 * Shows Wi-Fi connection state on a button by polling the current connection every three seconds
 * on a Handler and mapping its signal level to an icon. startListening begins the loop and
 * stopListening ends it and shows the disconnected icon. Static helpers find the first
 * non-loopback IPv4 address and join a WPA network by SSID and password.
 */
package com.syvitro.beatx.remote.dataMng;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.widget.Button;

import com.syvitro.beatx.remote.R;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class SyrevioWifiManager
{
	public static final String TAG = "SyrevioWifiManager";
	private final int[] SIGNAL_STRENGTH = {R.drawable.wireless0, R.drawable.wireless1, R.drawable.wireless1, R.drawable.wireless3};
	private static final long CHECK_INTERVAL = 3000;
	private Activity mContext;
	private WifiManager mWfManager;
	private Handler mHandler;
	/**
	 * With four icons this is 3, passed to calculateSignalLevel as the number of levels, giving
	 * levels 0 to 2.
	 */
	private int maxSignalStrength = SIGNAL_STRENGTH.length-1;
	private Button mImageWifi;
	private boolean isStartListener = false;
	
	public SyrevioWifiManager(Activity activity, Button imageWifi)
	{
		mContext = activity;
		mWfManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		mImageWifi = imageWifi;
	}
	
	public void startListening()
	{
		// A non-null handler means polling is already running, so a second call does nothing.
		if(mHandler == null)
		{
			mHandler = new Handler();
			isStartListener = true;
			update();
		}
	}
	
	public void stopListening()
	{
		// Sets the disconnected icon at once, then stops further polls.
		updateStatusImg(false, 0);
		isStartListener = false;
		if(mHandler != null)
		{
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}
	
	private void update()
	{
		// The flag ends the loop if a poll runs after stopListening, and also keeps mHandler,
		// which is null by then, from being used below.
		if(mWfManager != null && isStartListener)
		{
			boolean isConnect = false;
			int level = 0;
			final WifiInfo currentWifi = mWfManager.getConnectionInfo();
			// A null BSSID means the device is not associated with any access point, so the
			// disconnected icon is shown.
			if(currentWifi != null && currentWifi.getBSSID() != null)
			{
				level = WifiManager.calculateSignalLevel(currentWifi.getRssi(), maxSignalStrength);
				isConnect = true;
			}
			
			final int strength = level;
			final boolean connected = isConnect;
			mContext.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					updateStatusImg(connected, strength);
				}
			});
			
			mHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					update();
				}
			}, CHECK_INTERVAL);
		}
	}
	
	private void updateStatusImg(boolean isConnect, int level)
	{
		if(!isConnect)
		{
			mImageWifi.setBackgroundResource(R.drawable.wireless_disconnect);
		}else
		{
			// Each level is shifted up by one: level 0 shows index 1, level 1 shows index 2 and
			// level 2 shows index 3.
			mImageWifi.setBackgroundResource(SIGNAL_STRENGTH[(level + 1) <= SIGNAL_STRENGTH.length ? (level + 1) : level]);
		}
	}
	
	/**
	 * Returns the first non-loopback IPv4 address whose text does not contain ".43.". It returns
	 * an empty string when none is found or enumeration throws.
	 */
	public static String getIPv4Address()
	{
		try
		{
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
			{
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
				{
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress())
					{
						String ipAddress = inetAddress.getHostAddress().toString();
						boolean isIPv4 = InetAddressUtils.isIPv4Address(ipAddress);
						if (!ipAddress.contains(".43.") && isIPv4)
							return ipAddress;
					}
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return "";
	}
	
	/**
	 * SSID and key are wrapped in double quotes, as WifiConfiguration expects for a WPA
	 * passphrase. enableNetwork with true disables other saved networks before reconnecting. The
	 * result is true whenever no exception is thrown, whatever netId addNetwork returned.
	 */
	public static boolean setSsidAndPassword(Context context, String ssid, String password)
	{
		try
		{
			WifiConfiguration config = new WifiConfiguration();
			config.SSID = String.format("\"%s\"", ssid);
			config.preSharedKey = String.format("\"%s\"", password);
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			int netId = wifiManager.addNetwork(config);
			wifiManager.disconnect();
			wifiManager.enableNetwork(netId, true);
			wifiManager.reconnect();
			return true;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return false;
	}

}
