/*
 * The host of the README's start command, not a test of the app: it starts the stand-ins of the box, the
 * vendor server and the KAM server on 127.0.0.1, gives the emulated device a connected Wi-Fi whose gateway is
 * 127.0.0.1, points the app at the vendor stand-in, launches the manifest's launcher activity under Robolectric,
 * follows the activities it starts, prints the screen reached and its texts, writes target/screen.png and stops
 * the stand-ins. Run it with: mvn -B -ntp -q test -Dtest=StartApp
 */
package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvitro.beatx.remote.settings.SettingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.box.Box;
import standin.kam.KamServer;
import standin.vendor.VendorServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /** 127.0.0.1 as DhcpInfo holds an address: first byte lowest. */
    private static final int LOOPBACK = 0x0100007f;
    /** The app has settled when no activity has started for this long. */
    private static final long QUIET_MS = 3000;

    @Test
    public void start() throws Exception {
        Box box = Box.start();
        VendorServer vendor = VendorServer.start();
        KamServer kam = KamServer.start(new File("stubs/kam/data"));
        try {
            Context app = RuntimeEnvironment.getApplication();
            connectWifi(app);
            SettingManager.setServerUrl("http://127.0.0.1:" + VendorServer.PORT + "/");
            Activity screen = launch(app);
            System.out.println("Screen reached: " + screen.getClass().getName());
            for (String text : texts(screen.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
            File png = new File("target/screen.png");
            screenshot(screen, png);
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            kam.stop();
            vendor.stop();
            box.stop();
        }
    }

    /** The emulated device on a connected Wi-Fi whose gateway, where the app looks for the box, is 127.0.0.1. */
    public static void connectWifi(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = LOOPBACK;
        shadowOf(wifi).setDhcpInfo(dhcp);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("standin");
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        shadowOf(info).setRssi(-50);
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Launches the manifest's MAIN/LAUNCHER activity and follows the activities started until it settles. */
    public static Activity launch(Context context) throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        Activity activity = start(context, main);
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < QUIET_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                Activity started = start(context, next);
                if (started != null) {
                    activity = started;
                    quietSince = System.currentTimeMillis();
                }
            }
        }
        return activity;
    }

    /** Creates and shows the app's activity the intent resolves to; null for one outside the app. */
    private static Activity start(Context context, Intent intent) throws Exception {
        ResolveInfo target = context.getPackageManager().resolveActivity(intent, 0);
        if (target == null || !context.getPackageName().equals(target.activityInfo.packageName)) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(target.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    private static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
