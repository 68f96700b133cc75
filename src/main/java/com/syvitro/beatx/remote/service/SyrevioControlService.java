/*
 * Runs the control socket as a sticky Android service and turns start intents into socket
 * commands. startService and stopService check the running list first. Each start intent then
 * passes through onStartCommand, which either broadcasts the connection state or forwards an int
 * command, and after that retries the connection. mConnectMng is the shared state, and each use
 * checks it for null first. On API 24 and above, connecting and closing are posted to the
 * DBExecutorSupplier main-thread executor, and below that they run inline.
 */
package com.syvitro.beatx.remote.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.syrevio.socket.hanetinterface.ISyrevioMessageListener;
import com.syvitro.beatx.remote.dataMng.ClientConnectControlManager;
import com.syvitro.theme.executor.DBExecutorSupplier;

/**
 * Started service, not bound, that keeps the control socket open through
 * ClientConnectControlManager, created in onCreate. After onDestroy clears mConnectMng, connect
 * and send steps do nothing.
 */
public class SyrevioControlService extends Service {
    private static final String TAG = "SyrevioControlService";
    private ClientConnectControlManager mConnectMng;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mConnectMng = new ClientConnectControlManager(this);
        conntectSocket();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system restart the service with a null intent, so the extras are
        // read only when an intent exists.
        if (intent != null) {
            // -1 is the default for a missing extra and means no command. 402 asks for a
            // connection report, and any other value goes to the socket as a command.
            int value = intent.getIntExtra("KEY_CONTROL_EVENT", -1);
            if (value == 402) {
                if (mConnectMng != null && mConnectMng.isConnect()) {
                    senddata(true);
                } else {
                    senddata(false);
                }
            } else if (value != -1) {
                sendCommand(value);
            }
        }

        // Runs on every start, commands included, so a dropped connection is retried each time the
        // service is started again. It does nothing while connected.
        conntectSocket();
        return START_STICKY;
    }

    private void sendCommand(final int command) {
        try {
            if (mConnectMng != null && mConnectMng.isConnect()) {
                mConnectMng.sendCommandNoNeedData(command);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendCommandOfData(final int command, final String data) {
        try {
            if (mConnectMng != null && mConnectMng.isConnect()) {
                mConnectMng.sendCommandWithThread(command, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Broadcasts ACTION_CHECK_CONNECT_SOCKET carrying the boolean under KEY_CHECK_CONNECT_SOCKET.
     * The value is true only when mConnectMng exists and reports a connection.
     */
    private void senddata(boolean check) {
        Intent intent = new Intent();
        intent.setAction("ACTION_CHECK_CONNECT_SOCKET");
        intent.putExtra("KEY_CHECK_CONNECT_SOCKET", check);
        sendBroadcast(intent);
    }

    private ISyrevioMessageListener mMessageListener = new ISyrevioMessageListener() {

        @Override
        public void onMessageReceived(final String json) {
        }

        @Override
        public void onConnected(String ipConnectedTo, int port) {
        }

        @Override
        public void onDisconnect() {
            // Passes this same listener back with the delayed restart, so each later disconnect
            // schedules another attempt until onDestroy nulls mConnectMng.
            try {
                if (mConnectMng != null) {
                    mConnectMng.startRemoteWithDelay(mMessageListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void conntectSocket() {
        if (mConnectMng != null && !mConnectMng.isConnect()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                DBExecutorSupplier.getInstance().forMainThreadTasks().execute(new Runnable() {
                    @Override
                    public void run() {
                        mConnectMng.startConnect(mMessageListener);
                    }
                });
            } else {
                mConnectMng.startConnect(mMessageListener);
            }
        }
    }

    private void closeSocket() {
        if (mConnectMng != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Copied into a final local because mConnectMng is set to null at the end of this
                // method, before the posted task may run.
                final ClientConnectControlManager connectMng = mConnectMng;
                DBExecutorSupplier.getInstance().forMainThreadTasks().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            connectMng.stopRemote();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                mConnectMng.stopRemote();
            }
        }
        // Cleared even when stopRemote is deferred, so the later disconnect handler and start
        // commands find null and skip their work.
        mConnectMng = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeSocket();
    }


    public static void startService(Context context) {
        if (!isMyServiceRunning(SyrevioControlService.class, context)) {
            Intent serviceIntent = new Intent(context, SyrevioControlService.class);
            context.startService(serviceIntent);
        }
    }

    public static void stopService(Context context) {
        if (isMyServiceRunning(SyrevioControlService.class, context)) {
            Intent i = new Intent(context, SyrevioControlService.class);
            context.stopService(i);
        }
    }

    /**
     * Scans the services reported by ActivityManager and matches the fully qualified class name.
     * startService uses it to skip a duplicate start, and stopService uses it to skip stopping a
     * service that is not running.
     */
    public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
