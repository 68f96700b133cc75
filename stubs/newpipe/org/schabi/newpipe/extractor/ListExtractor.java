// Stand-in for NewPipe Extractor (not served here; YouTube and SoundCloud cannot be reached):
// holds the page type of list results.
package org.schabi.newpipe.extractor;

import java.util.List;

public abstract class ListExtractor {

    public static class InfoItemsPage<T extends InfoItem> {
        private final List<T> items;
        private final Page nextPage;

        public InfoItemsPage(List<T> items, Page nextPage) {
            this.items = items;
            this.nextPage = nextPage;
        }

        public List<T> getItems() {
            return items;
        }

        /**
         * null when there is no further page.
         */
        public Page getNextPage() {
            return nextPage;
        }
    }
}
