// Stand-in for NewPipe Extractor (not served here; YouTube and SoundCloud cannot be reached):
// one entry of a result list.
package org.schabi.newpipe.extractor;

import java.util.List;

public class InfoItem {

    public enum InfoType {
        STREAM, PLAYLIST, CHANNEL
    }

    private final InfoType infoType;
    private final String url;
    private final String name;
    private final List<Image> thumbnails;

    public InfoItem(InfoType infoType, String url, String name, List<Image> thumbnails) {
        this.infoType = infoType;
        this.url = url;
        this.name = name;
        this.thumbnails = thumbnails;
    }

    public InfoType getInfoType() {
        return infoType;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public List<Image> getThumbnails() {
        return thumbnails;
    }
}
