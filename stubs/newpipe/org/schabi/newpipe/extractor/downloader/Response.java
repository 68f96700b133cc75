// Stand-in for NewPipe Extractor (not served here; YouTube and SoundCloud cannot be reached):
// an HTTP response.
package org.schabi.newpipe.extractor.downloader;

public class Response {

    private final int responseCode;
    private final String responseBody;

    public Response(int responseCode, String responseBody) {
        this.responseCode = responseCode;
        this.responseBody = responseBody;
    }

    public int responseCode() {
        return responseCode;
    }

    public String responseBody() {
        return responseBody;
    }
}
