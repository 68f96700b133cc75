// Stand-in for NewPipe Extractor (not served here; YouTube and SoundCloud cannot be reached):
// the SoundCloud calls the app's ExtractorHelper makes.
package org.schabi.newpipe.extractor.services.soundcloud;

import com.grack.nanojson.JsonObject;

import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.downloader.Downloader;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;

import java.io.IOException;

public class SoundcloudParsingHelper {

    private static final int SERVICE_ID = 1;

    private SoundcloudParsingHelper() {
    }

    /**
     * The client id SoundCloud's web player uses.
     */
    public static String clientId() throws ExtractionException, IOException {
        throw NewPipe.serviceUnreachable(SERVICE_ID);
    }

    /**
     * The JSON object SoundCloud's API gives for a page URL (a track, a user, a playlist).
     */
    public static JsonObject resolveFor(Downloader downloader, String url) throws IOException, ExtractionException {
        throw NewPipe.serviceUnreachable(SERVICE_ID);
    }
}
