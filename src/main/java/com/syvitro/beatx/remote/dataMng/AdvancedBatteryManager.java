/*
 * Shows the device battery state as the background of a button by listening for the system
 * battery-changed broadcast. The receiver built in the constructor turns each broadcast into a
 * percentage, picks the charging or not-charging icon set from the plug state, and chooses the
 * icon whose level band holds that percentage. Callers pair startListening with stopListening
 * around the activity's lifetime.
 */
package com.syvitro.beatx.remote.dataMng;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;
import android.widget.Button;

import com.syvitro.beatx.remote.R;

public class AdvancedBatteryManager
{
	public static final String TAG = AdvancedBatteryManager.class.getSimpleName();
	/**
	 * The icon arrays run parallel to BATTERY_LEVEL, so icon i is used for percentages between
	 * BATTERY_LEVEL[i] and BATTERY_LEVEL[i+1].
	 */
	protected final int[] BATTERY_CHARGING = { R.drawable.battery_c_100, R.drawable.battery_c_075, R.drawable.battery_c_050, R.drawable.battery_c_025, R.drawable.battery_c_015, R.drawable.battery_c_005, R.drawable.battery_c_000 };
	protected final int[] BATTERY_NOT_CHARGING = { R.drawable.battery_nc_100, R.drawable.battery_nc_075, R.drawable.battery_nc_050, R.drawable.battery_nc_025, R.drawable.battery_nc_015, R.drawable.battery_nc_005, R.drawable.battery_nc_000 };
	protected final int[] BATTERY_LEVEL = { 100, 75, 50, 25, 15, 5, 0 };
	
	protected Activity context;
	protected BroadcastReceiver batteryReceiver;
	protected IntentFilter filter;
	protected Button imageBattery;
	
	public AdvancedBatteryManager(final Activity context, final Button imageBattery)
	{
		this.context = context;
		this.imageBattery = imageBattery;
		
		this.batteryReceiver = new BroadcastReceiver()
		{
		    @Override
		    public void onReceive(final Context context, final Intent intent)
		    {
		    	// Retrieve battery level parameter and maximum scaling factor to calculate the battery level percentage
		    	final int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL,0);
		    	final int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE,-1);
		    	
		    	// Retrieve charging state
		    	final int chargingState = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED,0);
		    	
		    	// Calculate battery level percentage
		    	final int levelPercentage = (level*100)/scale;
		    	
		    	Log.i(TAG, "--->Battery: " + levelPercentage + " charged? " + chargingState);
		    	// EXTRA_PLUGGED is 0 while running on battery; any plug type (AC, USB, wireless)
		    	// selects the charging icons.
		    	final int[] batteryIcon = chargingState == 0 ? BATTERY_NOT_CHARGING : BATTERY_CHARGING;
		    	// The first band containing the percentage wins, so a boundary value takes the
		    	// upper band: 60 matches i=1 (75 ≥ 60 ≥ 50), and exactly 50 also matches i=1
		    	// before i=2 is tried.
		    	for (int i = 0;i < BATTERY_LEVEL.length-1;i++)
		    	{
		    		if (BATTERY_LEVEL[i] >= levelPercentage && levelPercentage >= BATTERY_LEVEL[i+1])
		    		{
		    			AdvancedBatteryManager.this.imageBattery.setBackgroundResource(batteryIcon[i]);
		    			break;
		    		}
		    	}
		    }
		};
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current state
		// at once and the icon is set without waiting for a change.
		this.filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
	}
	
	public void startListening()
	{
		context.registerReceiver(this.batteryReceiver, this.filter);
	}
	
	/**
	 * Must follow startListening; unregistering a receiver that is not registered throws
	 * IllegalArgumentException.
	 */
	public void stopListening()
	{
		context.unregisterReceiver(this.batteryReceiver);
	}
}
