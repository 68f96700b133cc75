// Stand-in for NewPipe Extractor (not served here; YouTube and SoundCloud cannot be reached):
// a video or track in a result list.
package org.schabi.newpipe.extractor.stream;

import org.schabi.newpipe.extractor.Image;
import org.schabi.newpipe.extractor.InfoItem;

import java.util.List;

public class StreamInfoItem extends InfoItem {

    private final String uploaderName;
    private final long duration;

    /**
     * duration in seconds, -1 when unknown.
     */
    public StreamInfoItem(String url, String name, List<Image> thumbnails, String uploaderName, long duration) {
        super(InfoType.STREAM, url, name, thumbnails);
        this.uploaderName = uploaderName;
        this.duration = duration;
    }

    public String getUploaderName() {
        return uploaderName;
    }

    public long getDuration() {
        return duration;
    }
}
