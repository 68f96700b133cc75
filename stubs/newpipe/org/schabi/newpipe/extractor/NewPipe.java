// Stand-in for NewPipe Extractor (not served here; YouTube and SoundCloud cannot be reached):
// the extractor's settings, and the one place that says what asking a service gives here.
package org.schabi.newpipe.extractor;

import org.schabi.newpipe.extractor.downloader.Downloader;
import org.schabi.newpipe.extractor.localization.ContentCountry;
import org.schabi.newpipe.extractor.localization.Localization;

import java.io.IOException;
import java.net.UnknownHostException;

public class NewPipe {

    private NewPipe() {
    }

    /**
     * No service is asked here, so the settings are not kept.
     */
    public static void init(Downloader d, Localization localization, ContentCountry contentCountry) {
    }

    /**
     * This stand-in reaches no service, so each call that would ask one fails as the library
     * does when the host cannot be resolved. Service 0 is YouTube, 1 SoundCloud.
     */
    public static IOException serviceUnreachable(int serviceId) {
        return new UnknownHostException(serviceId == 1 ? "soundcloud.com" : "www.youtube.com");
    }
}
