// Stand-in for NewPipe Extractor (not served here; YouTube and SoundCloud cannot be reached):
// the HTTP access the extractor is given (the app's DownloaderImpl).
package org.schabi.newpipe.extractor.downloader;

import org.schabi.newpipe.extractor.exceptions.ReCaptchaException;

import java.io.IOException;

public abstract class Downloader {

    public Response get(String url) throws IOException, ReCaptchaException {
        return execute(new Request("GET", url));
    }

    /**
     * Throws ReCaptchaException when the service answers with a reCAPTCHA challenge.
     */
    public abstract Response execute(Request request) throws IOException, ReCaptchaException;
}
