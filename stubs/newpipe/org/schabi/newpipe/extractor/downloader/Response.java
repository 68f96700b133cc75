// Stand-in for NewPipe Extractor (not served here; YouTube and SoundCloud cannot be reached):
// an HTTP response.
package org.schabi.newpipe.extractor.downloader;

public class Response {

    private final String responseBody;

    /**
     * Only the body is read.
     */
    public Response(int responseCode, String responseBody) {
        this.responseBody = responseBody;
    }

    public String responseBody() {
        return responseBody;
    }
}
