/*
 * Thin static wrappers over the extractor library: searchFor and getMoreSearchItems pass their
 * arguments straight to SearchInfo, and clientId and resolveFor pass theirs to
 * SoundcloudParsingHelper. The first three catch ExtractionException and IOException, log them
 * under TAG and turn them into null. resolveFor lets both exceptions reach its caller. Paging is
 * one searchFor for the first page, then getMoreSearchItems with the same query arguments plus a
 * Page.
 */
package com.syvitro.beatx.remote.utils.newpipe;

import android.util.Log;

import com.grack.nanojson.JsonObject;

import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.ListExtractor;
import org.schabi.newpipe.extractor.Page;
import org.schabi.newpipe.extractor.downloader.Downloader;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.search.SearchInfo;
import org.schabi.newpipe.extractor.services.soundcloud.SoundcloudParsingHelper;

import java.io.IOException;
import java.util.List;

/**
 * The app's calls into the extractor; serviceId 0 is YouTube, 1 SoundCloud. searchFor,
 * getMoreSearchItems and clientId give null when the service cannot be asked, so the callers go
 * on to their fallbacks.
 */
public class ExtractorHelper {
    /**
     * Log tag for the error line written in each catch.
     */
    private static final String TAG = "ExtractorHelper";

    /**
     * Private, so the class is never instantiated; every member is static.
     */
    private ExtractorHelper() {
    }

    public static SearchInfo searchFor(int serviceId, String searchString, List<String> contentFilter,
                                       String sortFilter) {
        try {
            return SearchInfo.getInfo(serviceId, searchString, contentFilter, sortFilter);
        } catch (ExtractionException | IOException e) {
            // Only e.toString() is logged, not the stack trace, and null goes back in place of a
            // result.
            Log.e(TAG, "searchFor: " + e);
            return null;
        }
    }

    public static ListExtractor.InfoItemsPage<InfoItem> getMoreSearchItems(int serviceId, String searchString,
                                                                           List<String> contentFilter,
                                                                           String sortFilter, Page page) {
        try {
            return SearchInfo.getMoreItems(serviceId, searchString, contentFilter, sortFilter, page);
        } catch (ExtractionException | IOException e) {
            Log.e(TAG, "getMoreSearchItems: " + e);
            return null;
        }
    }

    /**
     * The SoundCloud client id.
     */
    public static String clientId() {
        try {
            // Both ExtractionException and IOException from the library end here as a logged null.
            return SoundcloudParsingHelper.clientId();
        } catch (ExtractionException | IOException e) {
            Log.e(TAG, "clientId: " + e);
            return null;
        }
    }

    /**
     * SoundCloud's JSON object for a track page URL.
     */
    public static JsonObject resolveFor(Downloader downloader, String url) throws IOException, ExtractionException {
        // No catch here: a failed lookup reaches the caller as an exception instead of null.
        return SoundcloudParsingHelper.resolveFor(downloader, url);
    }
}
