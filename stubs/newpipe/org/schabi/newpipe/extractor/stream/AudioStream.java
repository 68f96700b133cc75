// Stand-in for NewPipe Extractor (not served here; YouTube and SoundCloud cannot be reached):
// an audio stream: the URL it plays from and its format.
package org.schabi.newpipe.extractor.stream;

import org.schabi.newpipe.extractor.MediaFormat;

public class AudioStream {

    private final String url;
    private final MediaFormat format;

    public AudioStream(String url, MediaFormat format) {
        this.url = url;
        this.format = format;
    }
}
