package com.syvitro.beatx.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** A newer version on the server is offered, and its APK comes from the link the server gives into the app's own files. */
@RunWith(RobolectricTestRunner.class)
public class SoftwareUpdateActivityTest {
    @Rule
    public final VendorServerRule server = new VendorServerRule();

    @Test
    public void theNewerVersionIsOfferedAndDownloaded() {
        SoftwareUpdateActivity activity = Robolectric.buildActivity(SoftwareUpdateActivity.class).setup().get();
        TextView message = activity.findViewById(R.id.tv_message);
        View download = activity.findViewById(R.id.btn_download);
        String offer = "Version 2.3.1.0: faster song search and a clearer queue.";
        // The message arrives asynchronously, so it is polled until it matches the server's text
        // exactly.
        VendorServerRule.waitFor(() -> offer.equals(message.getText().toString()));
        assertEquals(View.VISIBLE, download.getVisibility());

        download.performClick();
        String done = activity.getString(R.string.message_download_software_success);
        VendorServerRule.waitFor(() -> done.equals(message.getText().toString()));
        File apk = new File(activity.getFilesDir(), "PlayXOne/datas/BeatX.apk");
        // Only the byte length is compared, not the content.
        assertEquals(new File("stubs/vendor/data/BeatX-2.3.1.0.apk").length(), apk.length());
    }
}
