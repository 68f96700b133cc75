// Stand-in for NewPipe Extractor (not served here; YouTube and SoundCloud cannot be reached):
// the first page of a search and the call for the pages after it.
package org.schabi.newpipe.extractor.search;

import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.ListExtractor;
import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.Page;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;

import java.io.IOException;
import java.util.List;

/**
 * The service is chosen by its id (0 YouTube, 1 SoundCloud) rather than by a service object.
 */
public class SearchInfo {

    private final List<InfoItem> relatedItems;
    private final Page nextPage;

    public SearchInfo(List<InfoItem> relatedItems, Page nextPage) {
        this.relatedItems = relatedItems;
        this.nextPage = nextPage;
    }

    public static SearchInfo getInfo(int serviceId, String query, List<String> contentFilter,
                                     String sortFilter) throws ExtractionException, IOException {
        throw NewPipe.serviceUnreachable(serviceId);
    }

    public static ListExtractor.InfoItemsPage<InfoItem> getMoreItems(int serviceId, String query,
                                                                     List<String> contentFilter, String sortFilter,
                                                                     Page page) throws ExtractionException, IOException {
        throw NewPipe.serviceUnreachable(serviceId);
    }

    public List<InfoItem> getRelatedItems() {
        return relatedItems;
    }

    /**
     * null when there is no further page.
     */
    public Page getNextPage() {
        return nextPage;
    }
}
