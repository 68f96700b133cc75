// Stand-in for NewPipe Extractor (not served here; YouTube and SoundCloud cannot be reached):
// a continuation token for the next page of a list.
package org.schabi.newpipe.extractor;

public class Page {

    private final String url;

    public Page(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
