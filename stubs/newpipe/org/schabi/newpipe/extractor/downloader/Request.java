// Stand-in for NewPipe Extractor (not served here; YouTube and SoundCloud cannot be reached):
// an HTTP request without a body.
package org.schabi.newpipe.extractor.downloader;

public class Request {

    private final String httpMethod;
    private final String url;

    public Request(String httpMethod, String url) {
        this.httpMethod = httpMethod;
        this.url = url;
    }

    public String httpMethod() {
        return httpMethod;
    }

    public String url() {
        return url;
    }
}
