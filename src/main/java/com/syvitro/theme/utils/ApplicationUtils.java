package com.syvitro.theme.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.syvitro.beatx.remote.object.AppInfoObject;
import com.syvitro.beatx.remote.settings.SettingManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Device, network and package helpers.
 */
public class ApplicationUtils {

    private static final String TAG = "ApplicationUtils";
    private static final int SERVER_TIMEOUT_MS = 3000;

    /**
     * The Wi-Fi gateway from the DHCP lease as dotted IPv4, or "" without one. The box is there.
     */
    public static String getIpGateway(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager != null ? wifiManager.getDhcpInfo() : null;
        if (dhcpInfo == null || dhcpInfo.gateway == 0) {
            return "";
        }
        // Android keeps the address little-endian: the lowest byte is the first part.
        int ip = dhcpInfo.gateway;
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }

    /**
     * This device's serial, or Build.SERIAL when it may not be read.
     */
    public static String getSerialNumber() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                return Build.getSerial();
            } catch (SecurityException e) {
                DBLog.e(TAG, "getSerialNumber: " + e.getMessage());
            }
        }
        return Build.SERIAL;
    }

    public static boolean isOnline(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiOnline(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }

    /**
     * True when a TCP connection to the app's server (SettingManager.getServerUrl()) opens within
     * the timeout. On the main thread the attempt runs on a separate thread and is waited for.
     */
    public static boolean isInternetAvailable() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return connectServer();
        }
        FutureTask<Boolean> task = new FutureTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return connectServer();
            }
        });
        new Thread(task).start();
        try {
            return task.get();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean checkInternet() {
        return isInternetAvailable();
    }

    private static boolean connectServer() {
        try (Socket socket = new Socket()) {
            URL url = new URL(SettingManager.getServerUrl());
            int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
            socket.connect(new InetSocketAddress(url.getHost(), port), SERVER_TIMEOUT_MS);
            return true;
        } catch (IOException e) {
            DBLog.e(TAG, "server not reachable: " + e.getMessage());
            return false;
        }
    }

    /**
     * Strips accents: "Đà Nẵng" gives "Da Nang".
     */
    public static String deAccent(String text) {
        return StringUtils.removeAccents(text);
    }

    public static String md5(String text) {
        return StringUtils.digest("MD5", text);
    }

    /**
     * Lower-case hex MD5 of the file's bytes.
     */
    public static String getMD5Checksum(String path) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                digest.update(buffer, 0, count);
            }
        }
        return StringUtils.toHex(digest.digest());
    }

    /**
     * Returns null when the file cannot be read.
     */
    public static String loadJSONFromFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return IOUtils.readString(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A "file://" link to PlayXOne/&lt;folder&gt;/&lt;nameImg&gt; on the tablet's storage when
     * that image is there, otherwise "".
     */
    public static String checkImageInTab(String id, String nameImg, String folder) {
        if (StringUtils.isEmptyString(id) || StringUtils.isEmptyString(nameImg)) {
            return "";
        }
        File image = new File(Environment.getExternalStorageDirectory(), "PlayXOne/" + folder + "/" + nameImg);
        return image.isFile() ? "file://" + image.getAbsolutePath() : "";
    }

    /**
     * -1 when the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void showVirtualKeyboard(Context context, EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hiddenVirtualKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Opens the system installer for the APK. From Android 7 the file is shared through the
     * FileProvider with authority "&lt;package&gt;.fileprovider".
     */
    public static void installAPK(Context context, String path) {
        File apk = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Asks the system to uninstall the package; the result comes to the activity's
     * onActivityResult with the request code.
     */
    public static void uninstallApp(Context context, String packageName, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, Uri.parse("package:" + packageName));
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * The installed apps that have a launcher entry, sorted by label. Apps that are not part of
     * the system are flagged isDelete, as they can be uninstalled.
     */
    public static ArrayList<AppInfoObject> loadAllAppInfo(Context context, PackageManager packageManager) {
        ArrayList<AppInfoObject> apps = new ArrayList<>();
        for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
            if (packageManager.getLaunchIntentForPackage(info.packageName) == null) {
                continue;
            }
            AppInfoObject app = new AppInfoObject();
            app.label = packageManager.getApplicationLabel(info).toString();
            app.packageName = info.packageName;
            app.isDelete = (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
            apps.add(app);
        }
        Collections.sort(apps);
        return apps;
    }

    /**
     * Restarts the app: the activity starts in a fresh task and this process ends.
     */
    public static void triggerRebirth(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        Runtime.getRuntime().exit(0);
    }
}
