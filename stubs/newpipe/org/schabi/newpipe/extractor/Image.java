// Stand-in for NewPipe Extractor (not served here; YouTube and SoundCloud cannot be reached):
// a thumbnail.
package org.schabi.newpipe.extractor;

public class Image {

    private final String url;

    public Image(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
